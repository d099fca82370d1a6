package org.ixleria;

/**
 * A block shown while the program is busy, with a message telling what it is doing.
 */
public abstract class AbstractBlock {
	public abstract void startBlock();

	public abstract void stopBlock();

	public abstract void setMessage(String msg);

	public abstract String getMessage();
}
