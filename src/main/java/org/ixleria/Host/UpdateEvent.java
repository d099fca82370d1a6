package org.ixleria.Host;

/**
 * What changed on the host: its database, or its update (a rescan started or ended).
 */
public class UpdateEvent {
	private boolean Database;
	private boolean Library;

	public UpdateEvent(boolean database, boolean library) {
		super();

		Database = database;
		Library = library;
	}

	public boolean isDatabase() {
		return Database;
	}

	public boolean isLibrary() {
		return Library;
	}
}
