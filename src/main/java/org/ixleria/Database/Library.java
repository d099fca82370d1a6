package org.ixleria.Database;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.ixleria.AbstractBlock;
import org.ixleria.Block.NullBlock;
import org.ixleria.Host.Status;
import org.ixleria.Host.Terminus;
import org.ixleria.Host.UpdateEvent;
import org.ixleria.Host.UpdateListener;
import org.ixleria.Ledger;

/**
 * Compares the host's statistics with those stored in the database. On the first difference it
 * re-reads the host listing and applies inserts, updates and deletes.
 */
public class Library implements Runnable, UpdateListener {
	private Ledger Logger;
	private Comptroller Manager;

	private Terminus Host;
	private AbstractBlock Block;
	private Status Information;

	private Map<String, String> Lang;
	private Thread Synch = null;

	private static final int ENTRIES = 10;
	private static final String CLASS = "org.ixleria.Host.Library";

	public Library(Ledger logger, Comptroller manager, Terminus host, AbstractBlock block, Status information, Map<String, String> lang) {
		super();

		Logger = logger;
		Manager = manager;
		Host = host;
		Block = block;
		Information = information;
		Lang = lang;

		// The constructor blocks until this first sync finishes, because syncLibrary joins its
		// thread.
		syncLibrary();
	}

	public Library(Ledger logger, Comptroller manager, Terminus host, Status information, Map<String, String> lang) {
		super();

		Logger = logger;
		Manager = manager;
		Host = host;
		Information = information;
		Lang = lang;

		Block = new NullBlock();

		syncLibrary();
	}

	/**
	 * Does a song/file sync and waits for it to finish
	 */
	public void syncLibrary() {
		// While a sync runs, Synch is non-null, so a call from another thread returns at once
		// without waiting for it.
		if (Synch == null) {
			Synch = new Thread(this);
			Synch.start();
			try {
				Synch.join();
				Synch = null;
			} catch (InterruptedException e) {
				// Wheel falls off - nothing we can do
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						Block.stopBlock();
					}
				});
				Synch = null;
			}
		}
	}

	/**
	 * As part of the allegedly robust operations on the Library things here
	 * should be more separated and allowed to happen independent of all of the
	 * waiting than before but we monoblock it up in the one block just to make
	 * sure we can't get too out of control anywhere
	 */
	@Override
	public void run() {
		Map<String, Integer> database = Manager.getHostStatistics();
		Map<String, String> server = Information.getStatistics();

		for (String key : database.keySet()) {
			// Comparing an Integer with an int unboxes it, so values are compared, not references.
			// The first differing key triggers one full sync and returns, and each matching key
			// checked before it logs Sync.Skip.
			if (database.get(key) != Integer.parseInt(server.get(key))) {

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						Block.startBlock();
					}
				});
				Logger.Info(CLASS, "syncLibrary", Lang.get("Sync.Start").replaceAll("MCAUSE", key));
				// Discard a cache listing for the current position we are
				// trying to sync, try and list the new stuff
				try {
					Block.setMessage(Lang.get("Host.Sync.Message.Host"));
					Host.writeBatch("Database.Listing");
					List<String> list = Host.readList();
					// A listing of ten lines or fewer leaves the database unchanged, and only the
					// block is stopped.
					if (list.size() > ENTRIES) {
						Map<String, Map<String, String>> library = Manager.getHostLibrary(); // Contains library data
						Map<String, String> row = new HashMap<String, String>();
						List<Map<String, String>> insert = new LinkedList<Map<String, String>>();
						List<Map<String, String>> update = new LinkedList<Map<String, String>>();

						Block.setMessage(Lang.get("Host.Sync.Message.Compare"));
						// A closing line that compares the last song as the ones before it.
						list.add("file:");
						while (list.size() > 0) {
							String line = list.remove(0);
							if (line.startsWith("directory:")) {
								continue;
							} else if (line.startsWith("file:") && row.containsKey("file")) {
								if (library.containsKey(row.get("file"))) {
									Map<String, String> song = library.get(row.get("file"));
									for (String iKey : row.keySet()) {
										// Any shared field whose stored value differs, a stored
										// null among them, queues the whole record.
										if (!iKey.equals("file") && song.containsKey(iKey) && row.containsKey(iKey)
												&& !row.get(iKey).equals(song.get(iKey))) {
											update.add(row);
											Logger.Info(
													CLASS,
													"syncLibrary",
													Lang.get("Sync.Update").replace("MFILE", row.get("file")));
											break;
										}
									}
									// Whatever remains in library after the listing exists in the
									// database but not on the host, and is deleted below.
									library.remove(row.get("file"));
								} else {
									// insert
									insert.add(row);
									Logger.Info(
											CLASS,
											"syncLibrary",
											Lang.get("Sync.Insert").replace("MFILE", row.get("file")));
								}
								row = new HashMap<String, String>();
							}
							// Limit 2 keeps any later ': ' inside the value, so 'Title: A: B'
							// gives Title and 'A: B'. Lines without ': ' add nothing.
							String[] cols = line.split(": ", 2);
							if (cols.length > 1) {
								row.put(cols[0], cols[1]);
							}
						}
						// Insert, Update and Delete Phases
						if (insert.size() > 0) {
							Block.setMessage(Lang.get("Host.Sync.Message.Insert"));
							Manager.insertSongs(insert);
						}
						if (update.size() > 0) {
							Block.setMessage(Lang.get("Host.Sync.Message.Update"));
							Manager.updateSongs(update);
						}
						if (library.size() > 0) {
							Block.setMessage(Lang.get("Host.Sync.Message.Delete"));
							Manager.deleteSongs(library.keySet());
						}

						Block.setMessage(Lang.get("Host.Sync.Message.Statistics"));
						// Statistics are written last, so a sync that stops earlier still differs
						// on the next check and is retried.
						Manager.updateHostStatistics(database.keySet(), server);
					}
				} catch (IOException e) {
					Logger.Severe(CLASS, "syncLibrary", e);
				}

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						Block.stopBlock();
					}
				});
				return;
			}
			Logger.Info(CLASS, "syncLibrary", Lang.get("Sync.Skip"));
		}
	}

	/**
	 * Interface UpdateListener Method
	 */
	@Override
	public void hostUpdated(UpdateEvent update) {
		// Skipped while the host state carries updating_db.
		if (update.isDatabase() || update.isLibrary()) {
			if (Information.getState().get("updating_db") == null) {
				syncLibrary();
			}
		}
	}
}
