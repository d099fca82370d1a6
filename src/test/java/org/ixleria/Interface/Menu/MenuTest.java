/*
 * Checks that the volume and crossfade menus take their label from the language map, clamp
 * setState to their range, and hide their popup once the pointer leaves it.
 */
package org.ixleria.Interface.Menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MenuTest {
	/**
	 * Only the two label keys the menus read are given.
	 */
	private static final Map<String, String> LANG = Map.of("Organizer.Menu.Options.Volume", "Volume",
			"Organizer.Menu.Options.Crossfade", "Crossfade");

	/**
	 * Shows the popup, then moves the pointer out of it at its own edge and beyond
	 */
	private void popupHidesWhenThePointerLeaves(JPopupMenu popup) throws Exception {
		// The popup must be shown on a screen, so the test is skipped without a display.
		assumeFalse(GraphicsEnvironment.isHeadless());
		SwingUtilities.invokeAndWait(() -> {
			popup.setLocation(100, 100);
			popup.setVisible(true);
			Point start = popup.getLocationOnScreen();
			// An exit exactly at the right edge, x plus width, must count as inside and keep the
			// popup visible; one pixel further must hide it.
			popup.getMouseListeners()[0].mouseExited(new MouseEvent(popup, MouseEvent.MOUSE_EXITED, 0, 0, 0, 0,
					start.x + popup.getWidth(), start.y, 0, false, 0));
			assertTrue(popup.isVisible());
			popup.getMouseListeners()[0].mouseExited(new MouseEvent(popup, MouseEvent.MOUSE_EXITED, 0, 0, 0, 0,
					start.x + popup.getWidth() + 1, start.y, 0, false, 0));
			assertFalse(popup.isVisible());
		});
	}

	@Test
	void volumeKeepsItsRangeAndItsPopupCloses() throws Exception {
		VolumeMenu volume = new VolumeMenu(LANG);
		assertEquals("Volume", volume.getMenuVolume().getText());
		// 150 clamps to 100 and -1 to 0.
		volume.setState(150);
		assertEquals(100, volume.getState());
		volume.setState(-1);
		assertEquals(0, volume.getState());
		popupHidesWhenThePointerLeaves(volume.getPopupVolume());
	}

	@Test
	void crossfadeKeepsItsRangeAndItsPopupCloses() throws Exception {
		CrossfadeMenu crossfade = new CrossfadeMenu(LANG);
		assertEquals("Crossfade", crossfade.getMenuCrossfade().getText());
		// 16 clamps to 15, and -1 to 0.
		crossfade.setState(16);
		assertEquals(15, crossfade.getState());
		crossfade.setState(-1);
		assertEquals(0, crossfade.getState());
		popupHidesWhenThePointerLeaves(crossfade.getPopupCrossfade());
	}
}
