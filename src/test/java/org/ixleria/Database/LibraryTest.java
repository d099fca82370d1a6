/*
 * Tests that building a Library against the loopback host fixture brings the database's host
 * tables in line with MPD's listallinfo and stats replies. setUp gives every test a new host and a
 * new database in its own temporary folder, and library() wires a new Terminus and Status to that
 * host, so the sync the assertions check runs inside the Library constructor. Later tests cover
 * the skip when the statistics match, a listing too short to trust, a sync started by a database
 * change once the host's update ends, and the Terminus error and reconnect paths.
 */
package org.ixleria.Database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.ixleria.Fixture;
import org.ixleria.Ledger;
import org.ixleria.Host.Status;
import org.ixleria.Host.Terminus;
import org.ixleria.Host.UpdateEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LibraryTest {
	@TempDir
	File folder;
	Fixture host;
	Comptroller manager;
	Map<String, String> lang;
	Ledger logger = new Ledger();

	@BeforeEach
	void setUp() throws Exception {
		host = new Fixture();
		// The fixture matches replies on the exact command line, so any command without an entry
		// here gets an ACK.
		host.Replies.put("listallinfo", Fixture.LISTING);
		host.Replies.put("stats", Fixture.STATS);
		host.Replies.put("status", "volume: 100\nstate: stop\n");
		manager = Fixture.database(folder);
		lang = manager.fetchLanguage();
	}

	/**
	 * Pairs alternate file and Title, so an odd count overruns the array; each row gets the same
	 * Artist, Album and Time and is wrapped in a HashMap so it can be changed, which Map.of would
	 * not allow.
	 */
	private List<Map<String, String>> songs(String... pairs) {
		List<Map<String, String>> songs = new LinkedList<Map<String, String>>();
		for (int count = 0; count < pairs.length; count += 2) {
			songs.add(new HashMap<String, String>(Map.of("file", pairs[count], "Title", pairs[count + 1], "Artist", "A",
					"Album", "B", "Time", "3")));
		}
		return songs;
	}

	private Library library() throws IOException {
		return new Library(logger, manager, new Terminus(host.details()), new Status(logger, host.details()), lang);
	}

	@Test
	void syncInsertsUpdatesAndDeletesThenStoresTheStatistics() throws Exception {
		// The database holds 02 without the Genre the listing gives it, plus Gone.ogg, which the
		// listing lacks; after the sync 01 is inserted, 02 gains Rock, Gone is deleted and two
		// rows remain.
		manager.insertSongs(songs("A/B/02 Two.ogg", "Two", "Gone.ogg", "Gone"));

		library();

		assertEquals("01", manager.getHostSong("A/B/01 One.ogg").get("Track"));
		assertEquals("Rock", manager.getHostSong("A/B/02 Two.ogg").get("Genre"));
		assertEquals(2, manager.getHostLibrary().size());
		assertEquals(2, manager.getHostStatistics().get("songs"));
		assertEquals(100, manager.getHostStatistics().get("db_update"));
	}

	@Test
	void syncIsSkippedWhenTheStatisticsMatch() throws Exception {
		// Stores the same artists, albums, songs, db_playtime and db_update values that STATS
		// holds, so the stored and host statistics match and no listing is read.
		manager.updateHostStatistics(manager.getHostStatistics().keySet(), Map.of("artists", "1", "albums", "1",
				"songs", "2", "db_playtime", "5", "db_update", "100"));

		library();

		assertEquals(0, manager.getHostLibrary().size());
	}

	@Test
	void aListingOfTenLinesOrFewerLeavesTheDatabaseUnchanged() throws Exception {
		// A two-line listing must neither fill the library nor store the statistics, so songs
		// stays at 0.
		host.Replies.put("listallinfo", "file: A/B/01 One.ogg\nTitle: One\n");

		library();

		assertEquals(0, manager.getHostLibrary().size());
		assertEquals(0, manager.getHostStatistics().get("songs"));
	}

	@Test
	void aChangeOnTheHostSyncsOnceItsUpdateHasEnded() throws Exception {
		// Zero songs and an empty listing while the constructor runs, so the library starts empty;
		// the real replies are set only afterwards.
		host.Replies.put("stats", Fixture.STATS.replace("songs: 2", "songs: 0"));
		host.Replies.put("listallinfo", "");
		Status status = new Status(logger, host.details());
		Library library = new Library(logger, manager, new Terminus(host.details()), status, lang);
		host.Replies.put("listallinfo", Fixture.LISTING);
		host.Replies.put("stats", Fixture.STATS);

		// While the host reports updating_db the event must not sync.
		host.Replies.put("status", "updating_db: 1\n");
		library.hostUpdated(new UpdateEvent(false, true));
		assertEquals(0, manager.getHostLibrary().size());

		host.Replies.put("status", "state: stop\n");
		status.addUpdateListener(library);
		// The fixture answers the listener's idle from this queue, so this line is what starts the
		// sync.
		host.Changes.put("changed: database\n");
		// Polls for at most fifty 100 ms waits, about five seconds, before the assertion.
		for (int wait = 0; wait < 50 && manager.getHostLibrary().size() < 2; wait++) {
			Thread.sleep(100);
		}
		assertEquals(2, manager.getHostLibrary().size());
	}

	@Test
	void theHostsErrorRaisesAndAClosedConnectionOpensAgain() throws Exception {
		Terminus terminus = new Terminus(host.details());

		terminus.writeBatch("Host.Volume", "101");
		// The fixture has no reply for the command this batch sends, so it answers with an ACK
		// line, which readList must raise as an IOException.
		IOException error = assertThrows(IOException.class, terminus::readList);
		assertTrue(error.getMessage().startsWith("ACK"));

		// Every socket is closed, so the next batch must open a new connection; the seven-line
		// STATS reply then gives seven entries.
		host.drop();
		terminus.writeBatch("Host.Statistics");
		assertEquals(7, terminus.readList().size());
	}
}
