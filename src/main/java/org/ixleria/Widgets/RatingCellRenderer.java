/*
 * Draws a rating cell as a row of star icons, with full stars up to the cell value and empty stars
 * after it. The superclass call computes the cell colours on this renderer, and those colours are
 * then copied onto a fresh panel built for each call.
 */
package org.ixleria.Widgets;

import java.awt.Color;
import java.awt.Component;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.ixleria.Interface.Constants;
import org.ixleria.Lyra;

public class RatingCellRenderer extends CustomColorRenderer {
	private static final long serialVersionUID = 1L;
	/**
	 * Rating images
	 */
	private ImageIcon iconFull = new ImageIcon(Lyra.getIconByMap("Rating-Full"));
	private ImageIcon iconEmpty = new ImageIcon(Lyra.getIconByMap("Rating-Empty"));

	/**
	 * Constructor. Nothing special
	 * 
	 * @param global settings handed to CustomColorRenderer
	 */
	public RatingCellRenderer(Map<String, String> global) {
		super(global);
	}

	/**
	 * Compute each cell of the table, in normal mode
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
		boolean focused, int row, int column) {
		// Modify the visual content with CustomColorRenderer
		super.getTableCellRendererComponent(table, value, selected, focused, row, column);
		int actual = 0;
		if (value != null) {
			// Non-numeric text makes parseInt throw. A value above the maximum draws all stars
			// empty.
			actual = Integer.parseInt(value.toString());
			if (actual > Constants.getMaxRating()) actual = 0;
		}
		JPanel panelRating = new JPanel();
		panelRating.setLayout(new BoxLayout(panelRating, BoxLayout.X_AXIS));
		Color bg = getBackground();
		panelRating.setForeground(getForeground());
		// Rebuilding the colour from its red, green and blue parts gives a fully opaque colour for
		// the opaque panel.
		panelRating.setBackground(new Color(bg.getRed(), bg.getGreen(), bg.getBlue()));
		panelRating.setOpaque(true);
		// Draws one star per rating step up to the maximum. For example, a value of 2 with a
		// maximum of 5 gives two full stars and three empty ones.
		for (int count = 1; count <= Constants.getMaxRating(); count++) {
			ImageIcon current = ((count <= actual) ? iconFull : iconEmpty);
			panelRating.add(new JLabel(current));
		}
		panelRating.add(Box.createHorizontalGlue());
		return panelRating;
	}
}
