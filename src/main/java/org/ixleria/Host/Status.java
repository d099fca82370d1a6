package org.ixleria.Host;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ixleria.Ledger;

/**
 * The host's state, read fresh on each call, and a watcher that tells the listeners, in the order
 * they were added, of each change to the host's database.
 */
public class Status {
	private Ledger Logger;
	private Map<String, String> Details;
	private Terminus Host;

	private List<UpdateListener> Listeners = new CopyOnWriteArrayList<UpdateListener>();
	private Thread Watcher = null;

	private static final String CLASS = "org.ixleria.Host.Status";

	/**
	 * Connects to the host named by the keys Host, Port and Pass
	 */
	public Status(Ledger logger, Map<String, String> details) throws IOException {
		super();

		Logger = logger;
		Details = details;
		Host = new Terminus(details);
	}

	/**
	 * The host's stats reply as key to value
	 */
	public synchronized Map<String, String> getStatistics() {
		return fetch("Host.Statistics");
	}

	/**
	 * The host's status reply as key to value
	 */
	public synchronized Map<String, String> getState() {
		return fetch("Host.State");
	}

	private Map<String, String> fetch(String batch) {
		Map<String, String> values = new HashMap<String, String>();

		try {
			Host.writeBatch(batch);
			for (String line : Host.readList()) {
				String[] cols = line.split(": ", 2);
				if (cols.length > 1) {
					values.put(cols[0], cols[1]);
				}
			}
		} catch (IOException e) {
			Logger.Severe(CLASS, "fetch", e);
		}
		return values;
	}

	/**
	 * Adds the listener, and starts the watcher on its own connection with the first
	 */
	public synchronized void addUpdateListener(UpdateListener listener) {
		Listeners.add(listener);
		if (Watcher == null) {
			Watcher = new Thread(this::watch);
			Watcher.setDaemon(true);
			Watcher.start();
		}
	}

	private void watch() {
		try {
			Terminus idle = new Terminus(Details);
			while (true) {
				idle.writeBatch("Host.Idle");
				List<String> changes = idle.readList();
				UpdateEvent update = new UpdateEvent(changes.contains("changed: database"), changes.contains("changed: update"));
				for (UpdateListener listener : Listeners) {
					listener.hostUpdated(update);
				}
			}
		} catch (IOException e) {
			Logger.Severe(CLASS, "watch", e);
		}
	}
}
