package org.ixleria.Block;

import org.ixleria.AbstractBlock;

/**
 * The block where there is no window: it shows nothing and keeps the message.
 */
public class NullBlock extends AbstractBlock {
	private String Message = null;

	@Override
	public void startBlock() {
	}

	@Override
	public void stopBlock() {
	}

	@Override
	public void setMessage(String msg) {
		Message = msg;
	}

	@Override
	public String getMessage() {
		return Message;
	}
}
