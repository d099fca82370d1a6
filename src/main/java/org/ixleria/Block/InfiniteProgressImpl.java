/*
 * Adapts an InfiniteProgressPanel to the AbstractBlock contract, forwarding starting, stopping and
 * the message text unchanged to the wrapped panel.
 */
package org.ixleria.Block;

import org.ixleria.AbstractBlock;
import org.ixleria.Widgets.InfiniteProgressPanel;

public class InfiniteProgressImpl extends AbstractBlock {
	private InfiniteProgressPanel Block;

	public InfiniteProgressImpl(InfiniteProgressPanel block) {
		super();

		// A null panel is stored as given and only fails on the first forwarded call.
		Block = block;
	}

	@Override
	public void startBlock() {
		Block.start();
	}

	@Override
	public void stopBlock() {
		Block.stop();
	}

	@Override
	public void setMessage(String msg) {
		Block.setText(msg);
	}

	@Override
	public String getMessage() {
		return Block.getText();
	}
}
