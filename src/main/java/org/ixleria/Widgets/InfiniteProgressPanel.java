package org.ixleria.Widgets;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A window's glass pane: while started, it shades the window and turns a ring of bars with its
 * text beneath them.
 */
public class InfiniteProgressPanel extends JComponent {
	private static final long serialVersionUID = 1L;
	private static final int BARS = 12;
	private static final int DELAY = 80;

	private volatile String Text = "";
	private int Step = 0;
	private Timer Animation = new Timer(DELAY, evt -> {
		Step = (Step + 1) % BARS;
		repaint();
	});

	public InfiniteProgressPanel() {
		super();

		setVisible(false);
	}

	/**
	 * Shows the panel over the window and sets the bars turning
	 */
	public void start() {
		setVisible(true);
		Animation.start();
	}

	public void stop() {
		Animation.stop();
		setVisible(false);
	}

	/**
	 * May be called from any thread: the text is drawn at the next repaint
	 */
	public void setText(String text) {
		Text = text;
		repaint();
	}

	public String getText() {
		return Text;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(new Color(255, 255, 255, 180));
		g2.fillRect(0, 0, getWidth(), getHeight());

		int size = Math.max(8, Math.min(getWidth(), getHeight()) / 10);
		g2.translate(getWidth() / 2, getHeight() / 2);
		// The bar at Step is the darkest, and each one behind it fades.
		for (int bar = 0; bar < BARS; bar++) {
			int age = (Step - bar + BARS) % BARS;
			g2.setColor(new Color(40, 40, 40, 255 - age * 200 / BARS));
			g2.fillRoundRect(size / 2, -size / 12, size / 2, size / 6, size / 6, size / 6);
			g2.rotate(2 * Math.PI / BARS);
		}
		String text = Text;
		if (text != null) {
			g2.setColor(Color.DARK_GRAY);
			g2.drawString(text, -g2.getFontMetrics().stringWidth(text) / 2, size + g2.getFontMetrics().getHeight());
		}
		g2.dispose();
	}
}
