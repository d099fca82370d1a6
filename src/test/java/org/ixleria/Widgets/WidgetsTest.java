/*
 * Checks the rating renderer and editor by counting the star labels whose icon is the full star,
 * and checks the progress overlay block and the null block. The renderer takes its colours from
 * the settings a new database fills in, and the editor is driven by calling a star label's mouse
 * listener directly.
 */
package org.ixleria.Widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.ixleria.AbstractBlock;
import org.ixleria.Fixture;
import org.ixleria.Block.InfiniteProgressImpl;
import org.ixleria.Block.NullBlock;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WidgetsTest {
	@TempDir
	File folder;

	/**
	 * Every JLabel child must carry an ImageIcon, or the cast fails.
	 */
	private int fullStars(Component panel) {
		int full = 0;
		for (Component label : ((Container) panel).getComponents()) {
			if (label instanceof JLabel && ((ImageIcon) ((JLabel) label).getIcon()).getDescription().endsWith("rating-full.png")) {
				full++;
			}
		}
		return full;
	}

	/**
	 * Finds a star by its component name and returns null when none matches.
	 */
	private JLabel label(Component panel, String name) {
		for (Component label : ((Container) panel).getComponents()) {
			if (name.equals(label.getName())) {
				return (JLabel) label;
			}
		}
		return null;
	}

	@Test
	void rendererDrawsTheRatingsStarsInTheSettingsColours() throws Exception {
		Map<String, String> global = new HashMap<String, String>();
		// fetchGlobal fills the map with the settings, among them the table's background colour.
		Fixture.database(folder).fetchGlobal(global);
		RatingCellRenderer renderer = new RatingCellRenderer(global);
		JTable table = new JTable(1, 1);

		// "3" fills three stars; "6" is out of range and fills none, as does null.
		Component panel = renderer.getTableCellRendererComponent(table, "3", false, false, 0, 0);
		assertEquals(3, fullStars(panel));
		assertEquals(Color.decode(global.get("Table.Colour.Background")), panel.getBackground());
		assertEquals(0, fullStars(renderer.getTableCellRendererComponent(table, "6", false, false, 0, 0)));
		assertEquals(0, fullStars(renderer.getTableCellRendererComponent(table, null, false, false, 0, 0)));
	}

	@Test
	void editorPreviewsOnHoverAndCommitsTheClickedRating() {
		RatingCellEditor editor = new RatingCellEditor();
		// A one-element array so the anonymous listener can set it.
		boolean[] stopped = new boolean[1];
		editor.addCellEditorListener(new CellEditorListener() {
			public void editingStopped(ChangeEvent e) {
				stopped[0] = true;
			}

			public void editingCanceled(ChangeEvent e) {
			}
		});
		// The editor opens showing two stars.
		Component panel = editor.getTableCellEditorComponent(new JTable(1, 1), "2", false, 0, 0);
		assertEquals(2, fullStars(panel));

		JLabel fourth = label(panel, "4");
		MouseEvent evt = new MouseEvent(fourth, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 1, false);
		// Hovering over the fourth star previews four; the click then commits "4" and stops
		// editing.
		fourth.getMouseListeners()[0].mouseEntered(evt);
		assertEquals(4, fullStars(panel));
		fourth.getMouseListeners()[0].mouseClicked(evt);
		assertEquals("4", editor.getCellEditorValue());
		assertTrue(stopped[0]);
	}

	@Test
	void overlayStartsStopsAndCarriesTheMessage() {
		InfiniteProgressPanel panel = new InfiniteProgressPanel();
		AbstractBlock block = new InfiniteProgressImpl(panel);

		block.startBlock();
		block.setMessage("Comparing");
		assertTrue(panel.isVisible());
		assertEquals("Comparing", panel.getText());
		block.stopBlock();
		assertFalse(panel.isVisible());

		// The null block shows no overlay but still keeps the message.
		AbstractBlock none = new NullBlock();
		none.startBlock();
		none.setMessage("Comparing");
		assertEquals("Comparing", none.getMessage());
	}
}
