package org.ixleria.Host;

/**
 * Told when the host's database changes.
 */
public interface UpdateListener {
	void hostUpdated(UpdateEvent update);
}
