/*
 * Colours table cells from four settings read once, when the renderer is built, choosing the
 * selected pair or the normal pair for each cell.
 */
package org.ixleria.Widgets;

import java.awt.Color;
import java.awt.Component;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer whose colours come from the Table.Colour settings, written as #RRGGBB.
 */
public class CustomColorRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	private Color Foreground;
	private Color Background;
	private Color SelectedForeground;
	private Color SelectedBackground;

	public CustomColorRenderer(Map<String, String> global) {
		super();

		// Color.decode parses values such as #000000; a missing key or a malformed value throws,
		// so the constructor fails.
		Foreground = Color.decode(global.get("Table.Colour.Foreground"));
		Background = Color.decode(global.get("Table.Colour.Background"));
		SelectedForeground = Color.decode(global.get("Table.Colour.Selected.Foreground"));
		SelectedBackground = Color.decode(global.get("Table.Colour.Selected.Background"));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
		boolean focused, int row, int column) {
		// The super call sets the text and border first, and the colours set after it replace its
		// defaults.
		super.getTableCellRendererComponent(table, value, selected, focused, row, column);
		setForeground(selected ? SelectedForeground : Foreground);
		setBackground(selected ? SelectedBackground : Background);
		return this;
	}
}
