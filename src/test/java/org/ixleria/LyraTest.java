/*
 * Runs the whole application against the fixture host and a temporary data folder, then finds its
 * window, table and volume menu by their places in the component tree. It edits the volume and a
 * rating on the Swing thread, checks that the host received setvol and that the database reopened
 * from the folder holds the rating, and then has the host report a third song and waits for the
 * table to show it.
 */
package org.ixleria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.ixleria.Database.Comptroller;
import org.ixleria.Database.Interface;
import org.ixleria.Interface.Menu.VolumeMenu;
import org.ixleria.Widgets.InfiniteProgressPanel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LyraTest {
	@TempDir
	File folder;

	@Test
	void startShowsTheHostsLibraryAndFollowsIt() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		Fixture host = new Fixture();
		host.Replies.put("listallinfo", Fixture.LISTING);
		host.Replies.put("stats", Fixture.STATS);
		host.Replies.put("status", "volume: 40\nxfade: 3\nstate: stop\n");
		// An empty reply makes the fixture answer a bare OK to the volume command.
		host.Replies.put("setvol 55", "");
		// The database reopened below is read from this same folder.
		System.setProperty("lyra.data", folder.getPath());

		Lyra.main(new String[] { host.details().get("Host"), host.details().get("Port") });

		JFrame frame = null;
		// Keeps the last visible frame titled Lyra; with none, frame stays null.
		for (Frame shown : Frame.getFrames()) {
			frame = (shown.isVisible() && shown.getTitle().equals("Lyra")) ? (JFrame) shown : frame;
		}
		JTable table = (JTable) ((JScrollPane) frame.getContentPane().getComponent(0)).getViewport().getView();
		JMenu options = frame.getJMenuBar().getMenu(0);
		// The volume control is the first item of the first submenu under Options.
		VolumeMenu volume = (VolumeMenu) ((JMenu) options.getMenuComponent(0)).getMenuComponent(0);
		SwingUtilities.invokeAndWait(() -> {
			volume.setState(55);
			// Column 7 takes the rating, and column 8 holds the file path used to look the song up
			// at the end.
			table.setValueAt("5", 0, 7);
		});
		assertEquals("Options", options.getText());
		assertEquals(2, table.getRowCount());
		// The glass pane still shows the last progress message after the sync.
		assertEquals("Storing the host's statistics...", ((InfiniteProgressPanel) frame.getGlassPane()).getText());
		assertTrue(host.Received.contains("setvol 55"));
		Interface db = new Interface(new Ledger(), folder);
		Comptroller manager = new Comptroller(db);
		db.attach("Host", manager.getHostSingle());
		assertEquals("5", manager.getHostSong((String) table.getValueAt(0, 8)).get("Rating"));

		// The third song and a songs count of 3 make the statistics differ, so the change leads to
		// a new sync.
		host.Replies.put("listallinfo", Fixture.LISTING + "file: C/D/03 Three.ogg\nTitle: Three\n");
		host.Replies.put("stats", Fixture.STATS.replace("songs: 2", "songs: 3"));
		host.Changes.put("changed: database\n");
		for (int wait = 0; wait < 50 && table.getRowCount() < 3; wait++) {
			Thread.sleep(100);
		}
		assertEquals(3, table.getRowCount());
	}
}
