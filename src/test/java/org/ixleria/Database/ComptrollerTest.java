/*
 * Tests Comptroller against a fresh database that Fixture builds in a new temporary folder before
 * each test. Several tests load the same four songs through the songs helper, which inserts them
 * and then sets their ratings. They check the organiser lists, smart playlists, song selections
 * and art cache against those songs. Other tests cover settings and language, hosts and
 * statistics, raw song rows, local playlists and the audit.
 */
package org.ixleria.Database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ixleria.Fixture;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ComptrollerTest {
	@TempDir
	File folder;
	Comptroller manager;

	@BeforeEach
	void setUp() throws Exception {
		manager = Fixture.database(folder);
	}

	/**
	 * Songs as File, Artist, Album, Genre, Track, Date, Time, Rating; an empty value is left out
	 */
	private void songs(String... values) {
		// There are seven keys, because the eighth value of each song is its rating, which is set
		// afterwards through updateSongRating rather than inserted.
		String[] keys = { "file", "Artist", "Album", "Genre", "Track", "Date", "Time" };
		List<Map<String, String>> songs = new LinkedList<Map<String, String>>();
		// Values come in groups of eight, so their count must be a multiple of eight or the
		// indexing runs past the end.
		for (int row = 0; row < values.length; row += 8) {
			Map<String, String> song = new HashMap<String, String>();
			for (int key = 0; key < keys.length; key++) {
				// An empty string leaves the key out, so a3 gets no Genre or Date.
				if (!values[row + key].isEmpty()) {
					song.put(keys[key], values[row + key]);
				}
			}
			songs.add(song);
		}
		manager.insertSongs(songs);
		for (int row = 0; row < values.length; row += 8) {
			if (!values[row + 7].isEmpty()) {
				manager.updateSongRating(values[row], values[row + 7]);
			}
		}
	}

	private void library() {
		// a1 and a2 are on Ann's Alpha, a3 is on Ann's Beta with no genre, date or rating, and b1
		// is on Bob's Gamma.
		songs("a1", "Ann", "Alpha", "Rock", "10", "1984-05-01", "60", "5",
				"a2", "Ann", "Alpha", "Rock", "2", "1986", "30", "4",
				"a3", "Ann", "Beta", "", "1", "", "20", "",
				"b1", "Bob", "Gamma", "Jazz", "1", "1992", "40", "2");
	}

	private List<String> column(String[][] rows) {
		List<String> values = new ArrayList<String>();
		for (String[] row : rows) {
			values.add(row[0]);
		}
		return values;
	}

	@Test
	void settingsAndLanguage() {
		Map<String, String> global = new HashMap<String, String>();
		manager.fetchGlobal(global);
		assertEquals("EN", global.get("Program.Language"));
		assertEquals("Lang-EN.db", manager.getProgLanguage("EN"));
		// An unknown code still gives the English file.
		assertEquals("Lang-EN.db", manager.getProgLanguage("XX"));
		assertEquals("Volume", manager.fetchLanguage().get("Organizer.Menu.Options.Volume"));
		assertEquals("1.0", manager.getSystemVersion());

		// Program.Version is offered here, yet the check below still reads 1.0, because the test
		// expects the Table. argument to limit this update to keys with that prefix.
		manager.updateSettings(Map.of("Table.Colour.Background", "#000000", "Program.Version", "2.0"), "Table.");
		manager.updateSettings(Map.of("Program.Language", "FR"));
		manager.updatePrompt();
		manager.fetchGlobal(global);
		assertEquals("#000000", global.get("Table.Colour.Background"));
		assertEquals("1.0", global.get("Program.Version"));
		assertEquals("FR", global.get("Program.Language"));
		assertEquals("false", global.get("State.Close.Prompt"));
	}

	@Test
	void hostConfigurationAndStatistics() {
		assertTrue(manager.insertHost("far:6601", "far", "6601", "secret", "far.db"));
		assertEquals("secret", manager.getHostDetails("far:6601").get("Pass"));
		// Inserting the same key again replaces the row: the password becomes null and the count
		// stays at two.
		manager.insertHost("far:6601", "far", "6601", null, "far.db");
		assertNull(manager.getHostDetails("far:6601").get("Pass"));
		assertEquals(2, manager.getHostCount());
		// The fixture already holds localhost:6600, and far:6601 is listed before it.
		assertEquals(List.of("far:6601", "localhost:6600"), manager.getHostList());
		assertEquals(2, manager.getHostComplete().size());

		manager.deleteHost("far:6601");
		assertEquals("6600", manager.getHostDetails().get("Port"));
		assertEquals("Host-localhost-6600.db", manager.getHostSingle());
		manager.deleteHosts();
		assertEquals(0, manager.getHostCount());

		assertEquals("1.0", manager.getHostVersion());
		manager.updateHostStatistics(Set.of("songs"), Map.of("songs", "5"));
		assertEquals(5, manager.getHostStatistics().get("songs"));
		// The updated entry comes back as the integer 5, and there are five statistics in all.
		assertEquals(5, manager.getHostStatistics().size());
	}

	@Test
	void libraryRows() {
		List<Map<String, String>> songs = new LinkedList<Map<String, String>>();
		// The test expects Format to be dropped and the song with no file to be left out, so only
		// x is stored.
		songs.add(new HashMap<String, String>(Map.of("file", "x", "Track", "01", "Format", "48000:f:1")));
		songs.add(new HashMap<String, String>(Map.of("Title", "No file")));
		manager.insertSongs(songs);
		assertEquals(Set.of("x"), manager.getHostLibrary().keySet());
		assertEquals("01", manager.getHostSong("x").get("Track"));

		// The list given to updateSongs still holds the song with no file; the new x entry changes
		// x's title.
		songs.add(new HashMap<String, String>(Map.of("file", "x", "Title", "Ex", "duration", "2.0")));
		manager.updateSongs(songs);
		manager.updateSongRating("x", "3");
		assertEquals("Ex", manager.getHostSong("x").get("Title"));
		assertEquals("3", manager.getHostSong("x").get("Rating"));

		manager.deleteSongs(Set.of("x"));
		assertTrue(manager.getHostLibrary().isEmpty());
	}

	@Test
	void organiserListsUnderAFilter() {
		// With an empty library, the list holds only the All label passed in.
		assertEquals(List.of("All"), column(manager.getOrganiserArtist(Map.of(), "All", "Unknown")));
		library();
		assertEquals(List.of("All", "Ann", "Bob"), column(manager.getOrganiserArtist(Map.of(), "All", "Unknown")));
		// The test expects GENRE not to narrow the genre list itself: Ann's genres, none shown as
		// Unknown and Rock, are listed although the filter asks for Jazz.
		assertEquals(List.of("All", "Unknown", "Rock"),
				column(manager.getOrganiserGenre(Map.of("ARTIST", "Ann", "GENRE", "Jazz"), "All", "Unknown")));
		Map<String, String> nullGenre = new HashMap<String, String>();
		// A null GENRE matches songs without a genre, which here is only a3 on Beta.
		nullGenre.put("GENRE", null);
		assertEquals(List.of("All", "Beta"), column(manager.getOrganiserAlbum(nullGenre, "All", "Unknown")));
		assertEquals(List.of("All"), column(manager.getOrganiserAlbum(Map.of("ARTIST", "Nobody"), "All", "Unknown")));

		String[][] songs = manager.getOrganiserSongs(Map.of("ALBUM", "Alpha"));
		// Column 8 holds the file, and the test expects a2 (track 2) before a1 (track 10).
		assertEquals(List.of("a2", "a1"), List.of(songs[0][8], songs[1][8]));
		// Ann's three songs run 60 + 30 + 20 = 110.
		assertEquals(Map.of("Songs", "3", "Selected", "0", "Runtime", "110"), manager.getOrganiserStatus(Map.of("ARTIST", "Ann")));
		manager.insertPlaylistLocal("Mix");
		assertEquals(List.of("Mix"), manager.getOrganiserPlaylists());
	}

	@Test
	void localPlaylistsSavedAgainAfterDelete() {
		manager.insertPlaylistLocal("Mix");
		manager.insertPlaylistSong("Mix", List.of(Map.of("file", "z"), Map.of("file", "a")));
		assertEquals(Set.of("Mix"), manager.getPlaylistLocal());
		assertEquals(List.of("z", "a"), manager.getPlaylistLocal("Mix"));

		// Deleting the playlist and inserting the name again starts it empty, so only b is left,
		// not z and a.
		manager.deletePlaylistLocal("Mix");
		assertTrue(manager.getPlaylistLocal().isEmpty());
		manager.insertPlaylistLocal("Mix");
		manager.insertPlaylistSong("Mix", List.of(Map.of("file", "b")));
		assertEquals(List.of("b"), manager.getPlaylistLocal("Mix"));
	}

	@Test
	void smartPlaylists() {
		library();
		// The dates 1984 and 1986 fall in 1980 and 1992 falls in 1990; a3 has no date and is in
		// neither.
		assertEquals(List.of("1980", "1990"), manager.getPlaylistDecade());
		assertEquals(Set.of("a1", "a2"), Set.copyOf(manager.getPlaylistDecade("1980")));
		assertEquals(Set.of("a1", "a2", "a3"), Set.copyOf(manager.getPlaylistFArtist()));
		assertEquals(Set.of("a1", "a2"), Set.copyOf(manager.getPlaylistFAlbum()));
		assertEquals(Set.of("a1", "a2"), Set.copyOf(manager.getPlaylistFGenre()));
		// FSong is expected to give only a1, rated 5, while FRating also takes a2, rated 4.
		assertEquals(List.of("a1"), manager.getPlaylistFSong());
		assertEquals(Set.of("a1", "a2"), Set.copyOf(manager.getPlaylistFRating()));
	}

	@Test
	void songSelections() {
		library();
		List<String> store = new LinkedList<String>();
		manager.getSongAlbum(store, "Alpha");
		manager.getSongAlbum(store, Map.of("ALBUM", "Beta"));
		manager.getSongArtist(store, "Bob");
		manager.getSongArtist(store, Map.of("ARTIST", "Ann"));
		manager.getSongGenre(store, "Jazz");
		manager.getSongGenre(store, Map.of("GENRE", "Rock"));
		// The store collects in call order: Alpha gives a2 and a1, Beta gives a3, Bob gives b1,
		// Ann gives a2, a1 and a3, Jazz gives b1, and Rock gives a1 and a2.
		assertEquals(List.of("a2", "a1", "a3", "b1", "a2", "a1", "a3", "b1", "a1", "a2"), store);
	}

	@Test
	void albumArtCache() {
		library();
		assertTrue(manager.insertCache("Ann", "Alpha", "alpha.png"));
		assertEquals("alpha.png", manager.getSongArt("Ann", "Alpha"));
		assertEquals("alpha.png", manager.getSongArt("a1"));
		// The two-argument call is expected to leave Alpha with no art, so a2 finds none.
		manager.insertCache("Ann", "Alpha");
		assertNull(manager.getSongArt("a2"));
	}

	@Test
	void auditRecordsTheActionOnEachFile() {
		manager.insertAudit("Played", "a1", "b1");
		// Two files give two Played rows, each stamped; the count reads the attached Host database
		// through Comptroller's Db field.
		assertEquals(2, manager.Db.getInt("SELECT COUNT(*) FROM Host.Audit WHERE Action=? AND Stamp IS NOT NULL", "Played"));
	}
}
