package org.ixleria.Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.ixleria.Host.Terminus;

/**
 * Every public method is synchronized on this instance, so single queries and the multi-row
 * batches that updateComplete finishes never interleave between threads sharing one Comptroller.
 */
public class Comptroller {
	Interface Db;

	private static final String DEF_LANGUAGE = "EN";
	/**
	 * Sentinel put in place of NULL inside COUNT(DISTINCT ...). COUNT(DISTINCT) ignores NULLs
	 * while GROUP BY keeps them as one group, so with it the count matches the number of grouped
	 * rows.
	 */
	private static final String PSEUDONULL = "'|->NULL<-|'";

	/**
	 * Constructs a Comptroller using the relevant properties provided
	 */
	public Comptroller(Interface db) {
		super();

		Db = db;
	}

	/**
	 * Fetch the relevant language data from the database to support multiple-
	 * language and therefore additional internationalisation
	 */
	public synchronized Map<String, String> fetchLanguage() {
		Map<String, String> prop = new HashMap<String, String>();

		Db.getProperties(prop, "SELECT Tag, Value FROM Lang.Element");

		return prop;
	}

	/**
	 * Fetch the global settings, themes, languages and such from the database
	 */
	public synchronized void fetchGlobal(Map<String, String> prop) {
		Db.getProperties(prop, "SELECT Tag, Value FROM Main.Setting");
	}

	/**
	 * Returns the version number of the program settings
	 */
	public synchronized String getSystemVersion() {
		return Db.getString("SELECT Value FROM main.Setting WHERE Tag=?", "Program.Version");
	}

	/**
	 * Returns the program version recorded in the host statistics
	 */
	public synchronized String getHostVersion() {
		// Stored as text in the same Statistic table whose other keys getHostStatistics reads as
		// integers.
		return Db.getString("SELECT Value FROM host.Statistic WHERE Key=?", "program_version");
	}

	/**
	 * How many Hosts there really be?
	 */
	public synchronized int getHostCount() {
		return Db.getInt("SELECT COUNT(*) FROM Main.Host");
	}

	/**
	 * Returns the host data from all Hosts, with an additional column for the
	 * current host
	 */
	public synchronized List<Map<String, String>> getHostComplete() {
		List<Map<String, String>> listing = new LinkedList<Map<String, String>>();

		// Every row is labelled CURRENT in the Type column, whatever host it holds.
		Db.getRows(listing,
				"SELECT Host, Port, Identifier, Pass, Filename, 'CURRENT' AS Type FROM Main.Host ORDER BY Host");

		return listing;
	}

	/**
	 * Returns the row of host data for the current host
	 */
	public synchronized Map<String, String> getHostDetails() {
		// There is no WHERE clause, so this names one host only while Main.Host holds a single
		// row.
		return Db.getRow("SELECT Host, Port, Identifier, Pass, Filename FROM Main.Host");
	}

	/**
	 * Returns the row of host data for the designated host
	 */
	public synchronized Map<String, String> getHostDetails(String ident) {
		return Db.getRow("SELECT Host, Port, Identifier, Pass, Filename FROM Main.Host WHERE Identifier=?", ident);
	}

	/**
	 * A complete rundown of the current music host library for verification
	 */
	public synchronized Map<String, Map<String, String>> getHostLibrary() {
		return Db.getSet(
				"SELECT File, Artist, Album, Title, Genre, Time, Track, Date, Rating FROM Host.Song");
	}

	public synchronized List<String> getHostList() {
		List<String> results = new LinkedList<String>();

		Db.getColumn(results, "SELECT Identifier FROM Main.Host ORDER BY Identifier");

		return results;
	}

	/**
	 * Only one host should really be configured so we can just return the
	 * 'first' entry
	 */
	public synchronized String getHostSingle() {
		return Db.getString("SELECT Filename FROM main.Host");
	}

	/**
	 * Get an entire song entry
	 */
	public synchronized Map<String, String> getHostSong(String file) {
		return Db.getRow(
				"SELECT File, Artist, Album, Title, Genre, Time, Track, Date, Rating FROM Host.Song WHERE File=?",
				file);
	}

	/**
	 * Get the relevant statistics data from the 'current' host to verify the
	 * Library, before a full verification and rescan
	 */
	public synchronized Map<String, Integer> getHostStatistics() {
		List<String> keys = new LinkedList<String>();
		Map<String, Integer> pass = new HashMap<String, Integer>();

		// program_version is excluded because it is not numeric. Each remaining key is then read
		// back as an integer, one query per key.
		Db.getColumn(keys, "SELECT Key FROM Host.Statistic WHERE Key <> ?", "program_version");
		while (keys.size() > 0) {
			// Removing from the front of a LinkedList is constant time, and the list is empty once
			// the loop ends.
			String key = keys.remove(0);
			Integer value = Db.getInt("SELECT Value FROM Host.Statistic WHERE Key=?", key);

			pass.put(key, value);
		}

		return pass;
	}

	/**
	 * When given just the language code, retrieving the filename is enough,
	 * falling back to the default language when the code is unknown
	 */
	public synchronized String getProgLanguage(String code) {
		String loc = Db.getString("SELECT Filename FROM Main.Language WHERE Code=?", code);

		if (loc != null) {
			return loc;
		}
		// Reached when no row matches the given code.
		return Db.getString("SELECT Filename FROM Main.Language WHERE Code=?", DEF_LANGUAGE);
	}

	/**
	 * Gets all Albums from the main table and removes anything known as
	 * duplicate to collapse it all into a LIST of Albums
	 */
	public synchronized String[][] getOrganiserAlbum(Map<String, String> filter, String nil, String unknown) {
		return getOrganiserFiltered(filter, "Album", nil, unknown);
	}

	/**
	 * Gets all Artists from the main table and removes anything known as
	 * duplicate to collapse it all into a LIST of Artists
	 */
	public synchronized String[][] getOrganiserArtist(Map<String, String> filter, String nil, String unknown) {
		return getOrganiserFiltered(filter, "Artist", nil, unknown);
	}

	/**
	 * Gets all Genres from the main table and removes anything known as
	 * duplicate to collapse it all into a LIST of Genres
	 */
	public synchronized String[][] getOrganiserGenre(Map<String, String> filter, String nil, String unknown) {
		return getOrganiserFiltered(filter, "Genre", nil, unknown);
	}

	/**
	 * As part of the idea that the different organiser lists (Albums, Artists
	 * and Genres) should be limited in what data is returned depending on what
	 * is current being filtered.
	 * 
	 * So this is a generic form which can be used to satisfy any case and return
	 * only the actual data we want (and need) to return.
	 */
	private String[][] getOrganiserFiltered(Map<String, String> filter, String column, String nil, String unknown) {
		// Both queries below share the same WHERE text and bound arguments, so the count and the
		// rows describe the same filtered set. Values are bound, and keys go into the SQL as
		// column names.
		List<String> args = new LinkedList<String>();
		StringBuffer sb = new StringBuffer();

		for (String key : filter.keySet()) {
			// We check to make sure we are not 'grabbing at our tail'
			if (key.equals(column.toUpperCase())) {
				continue;
			}
			String append = ((sb.length() > 0) ? "AND " : "WHERE ");
			// A null value becomes IS NULL and adds no argument, so args holds only the non-null
			// values, in key order.
			if (filter.get(key) != null) {
				sb.append(append + key + "=? ");
				args.add(filter.get(key));
			} else {
				sb.append(append + key + " IS NULL ");
			}
		}
		// We request a total and distinct count of the actual lines we will be
		// returning, then query all the info from the filtered db-query
		String[][] data = Db.getRows(new StringBuilder()
				.append("SELECT COUNT(DISTINCT(IFNULL(").append(column).append(",")
				.append(PSEUDONULL)
				.append("))) ")
				.append("FROM Host.Song ").append(sb.toString()).toString(),

				new StringBuilder()
				.append("SELECT ").append(column).append(" ")
				.append("FROM Host.Song ").append(sb.toString())
				.append("GROUP BY ").append(column).append(" ")
				.append("ORDER BY ").append(column).append(" COLLATE NOCASE").toString(),
				args.toArray(new String[0]));

		// In SQLite ascending order NULLs sort first, so the NULL group can only be the first row,
		// and it is shown under the unknown label. With no row, the "all" row stands alone.
		if (data.length > 0 && data[0][0] == null) {
			data[0][0] = unknown;
		}
		// We add on an additional row for the grandTotal/No Filter entry
		String[][] pass = new String[data.length + 1][1];
		pass[0][0] = nil;
		// Row references are copied, not the strings. With 3 data rows, pass has 4: pass[0] holds
		// nil and pass[1..3] share data's rows.
		System.arraycopy(data, 0, pass, 1, data.length);

		return pass;
	}

	/**
	 * Grabs the full list of Songs to go in the Songlist of the Organiser and
	 * returns the Count and data for all filtered (and requested) values
	 * 
	 * Album, Artist, Time, Track, Genre, Date, Rating, File
	 */
	public synchronized String[][] getOrganiserSongs(Map<String, String> filter) {
		// getSongFilter and getSongArray both walk filter.keySet(). The placeholders line up with
		// the values only while the map is unchanged between the two calls.
		String details = getSongFilter(filter);

		// ORDER BY Track resolves to the Track alias, which is the integer cast, so track 2 sorts
		// before 10 rather than after it as text would.
		return Db.getRows(new StringBuilder()
				.append("SELECT COUNT(*) FROM Host.Song ").append(details).toString(),

				new StringBuilder()
				.append("SELECT Title  AS \"Title\", Artist AS \"Artist\", Album  AS \"Album\", ").append("Time   AS \"Time\", CAST(Track AS INTEGER) AS \"Track\", ")
				.append("Genre  AS \"Genre\", Date   AS \"Date\", Rating AS \"Rating\", file   AS \"file\" ").append("FROM Host.Song ").append(details)
				.append("ORDER BY Album, ").append("Track, ").append("Title").toString(),
				getSongArray(filter));
	}

	/**
	 * Array of the names of the playlists in the database, and nothing more
	 */
	public synchronized List<String> getOrganiserPlaylists() {
		List<String> capture = new LinkedList<String>();

		Db.getColumn(capture, "SELECT Name FROM host.Playlist ORDER BY Name");

		return capture;
	}

	/**
	 * Returns a single row giving the current organised totals and subtotals
	 * information of the 'data' the Organiser is holding as it is filtered and
	 * amended
	 */
	public synchronized Map<String, String> getOrganiserStatus(Map<String, String> filter) {
		// Unlike getOrganiserFiltered, no key is skipped, so the totals reflect every active
		// filter. SUM(Time) over no matching songs gives NULL, not 0.
		List<String> args = new LinkedList<String>();
		StringBuffer sb = new StringBuffer();

		for (String key : filter.keySet()) {
			String append = ((sb.length() > 0) ? "AND " : "WHERE ");
			if (filter.get(key) != null) {
				sb.append(append + key + "=? ");
				args.add(filter.get(key));
			} else {
				sb.append(append + key + " IS NULL ");
			}
		}
		StringBuffer select = new StringBuffer();
		select.append("SELECT ")
				.append("COUNT(*)  AS \"Songs\", ")
				.append("0         AS \"Selected\", " // PH for now
						+ "SUM(Time) AS \"Runtime\" ")
				.append("FROM Host.Song ").append(sb.toString());

		return Db.getRow(select.toString(), args.toArray(new String[0]));
	}

	/**
	 * Return the full Set/List of Local Playlist entries from the database who
	 * are currently being recorded
	 */
	public synchronized Set<String> getPlaylistLocal() {
		List<String> capture = new LinkedList<String>();

		Db.getColumn(capture, "SELECT Name FROM host.Playlist ORDER BY Name");

		// The TreeSet drops duplicates and orders names case-sensitively, unlike a NOCASE
		// collation.
		return new TreeSet<String>(capture);
	}

	/**
	 * Return the specific Local Playlist file-entries
	 */
	public synchronized List<String> getPlaylistLocal(String name) {
		List<String> capture = new LinkedList<String>();

		Db.getColumn(capture, "SELECT File FROM host.PlaylistSong WHERE Name=? ORDER BY Name", name);

		return capture;
	}

	/**
	 * Return each of the individual decades present in the songs
	 */
	public synchronized List<String> getPlaylistDecade() {
		List<String> capture = new LinkedList<String>();

		Db.getColumn(capture,
				"SELECT Decade FROM host.Decades WHERE Decade IS NOT NULL GROUP BY Decade ORDER BY Decade");

		return capture;
	}

	/**
	 * Returns set of files in the given decade
	 */
	public synchronized List<String> getPlaylistDecade(String decade) {
		List<String> capture = new LinkedList<String>();

		// The string argument is cast so it compares equal to the integer Decade column, so "1980"
		// matches 1980.
		Db.getColumn(capture, "SELECT File FROM host.Decades WHERE Decade=CAST(? AS INTEGER)", decade);

		return capture;
	}

	/**
	 * Returns set of files by favourite Artists
	 */
	public synchronized List<String> getPlaylistFArtist() {
		List<String> capture = new LinkedList<String>();

		Db.getColumn(capture,
				"SELECT File FROM host.Song WHERE Artist IN (SELECT Artist FROM host.favArtist)");

		return capture;
	}

	/**
	 * Returns set of files from favourite Albums
	 */
	public synchronized List<String> getPlaylistFAlbum() {
		List<String> capture = new LinkedList<String>();

		Db.getColumn(capture,
				"SELECT File FROM host.Song WHERE Album IN (SELECT Album FROM host.favAlbum)");

		return capture;
	}

	/**
	 * Returns set of files in favourite Genres
	 */
	public synchronized List<String> getPlaylistFGenre() {
		List<String> capture = new LinkedList<String>();

		Db.getColumn(capture,
				"SELECT File FROM host.Song WHERE Genre IN (SELECT Genre FROM host.favGenre)");

		return capture;
	}

	/**
	 * Returns set of favourite Song files
	 */
	public synchronized List<String> getPlaylistFSong() {
		List<String> capture = new LinkedList<String>();

		Db.getColumn(capture, "SELECT File FROM host.favSongs ");

		return capture;
	}

	/**
	 * Returns set of files with a favourite rating
	 */
	public synchronized List<String> getPlaylistFRating() {
		List<String> capture = new LinkedList<String>();

		Db.getColumn(capture, "SELECT File FROM host.favRating ");

		return capture;
	}

	/**
	 * Delete the database-storage for an entire playlist entry, entry not the
	 * files
	 */
	public synchronized void deletePlaylistLocal(String name) {
		// The playlist's songs go with it.
		Db.updateSingleRows("DELETE FROM host.Playlist WHERE Name=?", name);
		Db.updateSingleRows("DELETE FROM host.PlaylistSong WHERE Name=?", name);
	}

	/**
	 * Insert the Name of a playlist into the database for registering the local
	 * unsaved entry
	 */
	public synchronized void insertPlaylistLocal(String name) {
		Db.updateSingleRows("INSERT INTO host.Playlist (Name) VALUES (?)", name);
	}

	/**
	 * Inserts all the song-files to the database identified against the
	 * playlist entry, and registers that they exist in the database and not
	 * solely in the run-time environment
	 */
	public synchronized void insertPlaylistSong(String playlist, List<Map<String, String>> current) {
		// Each row must carry its path under the lowercase key file. The inserts are batched and
		// finished once by updateComplete after the loop, which also runs for an empty list.
		for (int count = 0; count < current.size(); count++) {
			Map<String, String> row = current.get(count);

			Db.updateMultipleRows("INSERT INTO host.PlaylistSong (Name, File) VALUES (?,?)", playlist,
					row.get("file"));
		}
		Db.updateComplete();
	}

	/**
	 * Builds the WHERE clause for a song filter
	 */
	private String getSongFilter(Map<String, String> filter) {
		// Same clause shape as in getOrganiserFiltered, but no key is skipped. depth only chooses
		// between WHERE and AND.
		StringBuffer sb = new StringBuffer();
		int depth = 0;

		for (String key : filter.keySet()) {
			String amp = ((depth < 1) ? "WHERE " : "AND ");
			if (filter.get(key) != null) {
				sb.append(amp + key + "=? ");
			} else {
				sb.append(amp + key + " IS NULL ");
			}
			depth++;
		}

		return sb.toString();
	}

	/**
	 * Song filter values for the specifics of an Album or Artist when filtered
	 */
	private String[] getSongArray(Map<String, String> filter) {
		// Only non-null values are collected, matching the IS NULL terms in getSongFilter that
		// take no placeholder. For example, {ARTIST=X, ALBUM=null} gives the single argument X.
		ArrayList<String> pass = new ArrayList<String>();

		for (String key : filter.keySet()) {
			if (filter.get(key) != null) {
				pass.add(filter.get(key));
			}
		}

		return pass.toArray(new String[0]);
	}

	/**
	 * Return only Songs (file) from a single Album, not echoing the
	 * implemented functions from the organiser/filtered methods but instead it
	 * doing its own thing the 'hard' way
	 */
	public synchronized void getSongAlbum(List<String> store, String album) {
		// Track is cast so the order is numeric: 2 before 10.
		Db.getColumn(store, "SELECT File FROM Host.Song WHERE Album=? ORDER BY CAST(Track AS INTEGER)",
				album);
	}

	public synchronized void getSongAlbum(List<String> store, Map<String, String> filter) {
		Db.getColumn(store, new StringBuilder().append("SELECT File FROM Host.Song ").append(getSongFilter(filter))
				.append("ORDER BY CAST(Track AS INTEGER)").toString(),
				getSongArray(filter));
	}

	/**
	 * Return just the pre-filled cached Album art to display it if present for
	 * an exact Artist-Album match because we can rely on a character for
	 * character compare when talking about the SONG itself so
	 * 'FrankSongl'!='Frank Song'
	 */
	public synchronized String getSongArt(String artist, String album) {
		// When several songs of the pair match, ordering by track puts the lowest track's row
		// first.
		return Db.getString(
				"SELECT Art FROM Host.Song WHERE Artist=? AND Album=? ORDER BY Album, CAST(Track AS INTEGER)",
				artist, album);
	}

	/**
	 * Duplicate but only for a single 'file' entry instead of the Artist-Album
	 * combo set
	 */
	public synchronized String getSongArt(String file) {
		return Db.getString("SELECT Art FROM Host.Song WHERE File=? ORDER BY Album, CAST(Track AS INTEGER)",
				file);
	}

	/**
	 * Returns only SONG files from a single Artist from the current filtered
	 * system
	 */
	public synchronized void getSongArtist(List<String> store, String artist) {
		Db.getColumn(store, "SELECT File FROM Host.Song WHERE Artist=? ORDER BY Album, CAST(Track AS INTEGER)",
				artist);
	}

	public synchronized void getSongArtist(List<String> store, Map<String, String> filter) {
		Db.getColumn(store, new StringBuilder().append("SELECT File FROM Host.Song ").append(getSongFilter(filter))
				.append("ORDER BY Album, CAST(Track AS INTEGER)").toString(),
				getSongArray(filter));
	}

	/**
	 * Same as above but for Genre-Songs instead of Artist-Album type things
	 */
	public synchronized void getSongGenre(List<String> store, String genre) {
		Db.getColumn(store, "SELECT File FROM Host.Song WHERE Genre=? ORDER BY Title", genre);
	}

	public synchronized void getSongGenre(List<String> store, Map<String, String> filter) {
		Db.getColumn(store, new StringBuilder().append("SELECT File FROM Host.Song ").append(getSongFilter(filter))
				.append("ORDER BY Title").toString(),
				getSongArray(filter));
	}

	/**
	 * Insert a auditlog entry of the action/change/whatever on the given
	 * filename to the database
	 */
	public synchronized void insertAudit(String action, String... filenames) {
		// With no filenames nothing is inserted, but updateComplete still runs. DATETIME('NOW')
		// stamps the time in UTC.
		for (String filename : filenames) {
			Db.updateMultipleRows("INSERT INTO host.Audit (File, Action, Stamp) VALUES (?,?,DATETIME('NOW'))",
					filename, action);
		}
		Db.updateComplete();
	}

	/**
	 * Adds a cache/art entry to a Song (Album/Artist) in current Host
	 */
	public synchronized boolean insertCache(String artist, String album, String dest) {
		// Sets the art on every song row of that artist and album pair.
		return Db.updateSingleRows("UPDATE host.Song SET Art=? WHERE Artist=? AND Album=?",
				dest, artist, album);
	}

	/**
	 * Basically a NULL entry to wipe an invalidated Cache entry
	 */
	public synchronized boolean insertCache(String artist, String album) {
		return Db.updateSingleRows("UPDATE host.Song SET Art=NULL WHERE Artist=? AND Album=?",
				artist, album);
	}

	/**
	 * Inserts or replaces the host configuration data in the database
	 */
	public synchronized boolean insertHost(String identifier, String host, String port, String password, String filename) {
		// INSERT OR REPLACE replaces the whole conflicting row. When password is null, the new
		// row's password column takes its default rather than keeping the old value.
		if (password != null) {
			return Db.updateSingleRows("INSERT OR REPLACE INTO Main.Host (Host, Port, Identifier, Password, Filename) VALUES (?,?,?,?,?)",
					host, port, identifier, password, filename);
		} else {
			return Db.updateSingleRows("INSERT OR REPLACE INTO Main.Host (Host, Port, Identifier, Filename) VALUES (?,?,?,?)",
					host, port, identifier, filename);
		}
	}

	/**
	 * Inserts the single row of current song-specific data into the database in
	 * a dynamic fashion to support additional possible increases in the song
	 * data as it changes
	 */
	public synchronized void insertSongs(List<Map<String, String>> inserts) {
		// The list is consumed: every entry is removed whether it is inserted or skipped, so the
		// caller's list is empty on return.
		while (inserts.size() > 0) {
			Map<String, String> song = inserts.remove(0);
			List<String> pass = new LinkedList<String>();
			boolean complete = true;

			// Songs missing any required column are skipped
			for (String key : Terminus.ROW_REQUIRED.descendingSet()) {
				if (!song.containsKey(key)) {
					complete = false;
					break;
				}
			}
			if (!complete) {
				continue;
			}

			StringBuffer sb = new StringBuffer();

			sb.append("INSERT INTO Host.Song (");
			for (String column : song.keySet()) {
				// ROW_ALLOW is checked in upper case, so any casing of an allowed key passes. Keys
				// outside it are dropped from both the column list and the values, keeping the two
				// aligned.
				if (!Terminus.ROW_ALLOW.contains(column.toUpperCase())) {
					continue;
				}
				sb.append(column + ",");
				pass.add(song.get(column));
			}
			// Drops the trailing comma after the last column name.
			sb.setLength(sb.length() - 1);
			sb.append(") VALUES (");
			// One placeholder per kept value, so three columns give (?,?,?).
			for (int count = 0; count < pass.size(); count++) {
				if (count > 0) {
					sb.append(",");
				}
				sb.append("?");
			}
			sb.append(")");
			Db.updateMultipleRows(sb.toString(), pass.toArray(new String[0]));
		}
		Db.updateComplete();
	}

	/**
	 * Updates the row of relevant entries on the current host of any entries in
	 * the database which match the relevant filename (always {file} value)
	 */
	public synchronized void updateSongs(List<Map<String, String>> updates) {
		while (updates.size() > 0) {
			Map<String, String> song = updates.remove(0);
			List<String> pass = new LinkedList<String>();
			boolean complete = true;

			// Songs missing any required column are skipped
			for (String key : Terminus.ROW_REQUIRED.descendingSet()) {
				if (!song.containsKey(key)) {
					complete = false;
					break;
				}
			}
			if (!complete) {
				continue;
			}

			StringBuffer sb = new StringBuffer();

			sb.append("UPDATE Host.Song SET ");

			for (String column : song.keySet()) {
				// file is kept out of SET because it identifies the row. It is bound last, for the
				// WHERE, so the placeholder order matches pass.
				if (column.equals("file") || !Terminus.ROW_ALLOW.contains(column.toUpperCase())) {
					continue;
				}
				sb.append(column + "=?,");
				pass.add(song.get(column));
			}
			sb.setLength(sb.length() - 1);
			sb.append(" WHERE File=?");
			pass.add(song.get("file"));

			Db.updateMultipleRows(sb.toString(), pass.toArray(new String[0]));
		}
		Db.updateComplete();
	}

	/**
	 * Update ONLY the rating of a single row which has been drawn from the file
	 * column of a song entry, instead of insert or set-replace
	 */
	public synchronized void updateSongRating(String file, String rating) {
		Db.updateSingleRows("UPDATE host.Song SET Rating=? WHERE File=?",
				rating, file);
	}

	/**
	 * Update all of the relevant host statistics with the columns and values
	 * which are given
	 */
	public synchronized void updateHostStatistics(Set<String> keys, Map<String, String> values) {
		for (String key : keys) {
			Db.updateMultipleRows("UPDATE Host.Statistic SET Value=? WHERE Key=?",
					values.get(key), key);
		}
		Db.updateComplete();
	}

	/**
	 * Updates the setting values whose keys begin with the given filter in one
	 * singular transaction
	 * 
	 * Settings are keyed in the standard 'Group.SubGroup.SubGroup.key' format,
	 * so a filter of 'main.panel' matches 'main.panel.dimension'
	 */
	public synchronized void updateSettings(Map<String, String> settings, String filter) {
		for (String key : settings.keySet()) {
			// This is a plain prefix test with no dot boundary, so 'main.panel' also matches
			// 'main.panels.x'.
			if (!key.startsWith(filter)) {
				continue;
			}
			Db.updateMultipleRows("UPDATE Main.Setting SET Value=? WHERE Tag=?",
					settings.get(key), key);
		}
		Db.updateComplete();
	}

	/**
	 * Basically the all-encompassing function for updating all details
	 */
	public synchronized void updateSettings(Map<String, String> settings) {
		for (String key : settings.keySet()) {
			Db.updateMultipleRows("UPDATE Main.Setting SET Value=? WHERE Tag=?",
					settings.get(key), key);
		}
		Db.updateComplete();
	}

	/**
	 * Turns off the prompt on close
	 */
	public synchronized void updatePrompt() {
		// The value is stored as the string false.
		Db.updateSingleRows("UPDATE Main.Setting SET Value=? WHERE Tag=?",
				"false", "State.Close.Prompt");
	}

	/**
	 * Remove the given songs (file references) from the database library
	 */
	public synchronized void deleteSongs(Set<String> deletes) {
		for (String key : deletes) {
			Db.updateMultipleRows("DELETE FROM Host.Song WHERE File=?",
					key);
		}
		Db.updateComplete();
	}

	/**
	 * Delete a host row from the database by its identifier
	 */
	public synchronized boolean deleteHost(String ident) {
		return Db.updateSingleRows("DELETE FROM main.Host WHERE Identifier=?", ident);
	}

	/**
	 * Removes all host rows from the configuration
	 */
	public synchronized void deleteHosts() {
		Db.updateSingleRows("DELETE FROM main.Host");
	}
}
