/*
 * Starts the program: main reads the global settings and language from the Main database, stores a
 * host given on the command line, and opens separate host connections for the library, for the
 * sliders and inside Status. It then builds the window on the event thread and runs the library's
 * first sync on the main thread. After that, each change Status's watcher reports reloads the
 * table. Rating edits in the table go straight to Comptroller, and the volume and crossfade
 * sliders go to the host through the Control connection.
 */
package org.ixleria;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.ixleria.Block.InfiniteProgressImpl;
import org.ixleria.Database.Comptroller;
import org.ixleria.Database.Interface;
import org.ixleria.Database.Library;
import org.ixleria.Host.Status;
import org.ixleria.Host.Terminus;
import org.ixleria.Interface.Menu.CrossfadeMenu;
import org.ixleria.Interface.Menu.VolumeMenu;
import org.ixleria.Widgets.InfiniteProgressPanel;
import org.ixleria.Widgets.RatingCellEditor;
import org.ixleria.Widgets.RatingCellRenderer;

/**
 * The program's start, {@code Lyra [host port [password]]}: opens the databases in the data folder,
 * connects to the host, shows the organiser window and keeps its library in step with the host.
 */
public class Lyra {
	private static final String CLASS = "org.ixleria.Lyra";
	private static final Map<String, String> ICONS = Map.of(
			"Prompt-Volume", "/icons/prompt-volume.png",
			"Prompt-Crossfade", "/icons/prompt-crossfade.png",
			"Rating-Full", "/icons/rating-full.png",
			"Rating-Empty", "/icons/rating-empty.png",
			"Rating-None", "/icons/rating-none.png");
	/**
	 * The columns of Comptroller.getOrganiserSongs, each headed by its Organizer.Column key
	 */
	private static final String[] COLUMNS = { "Title", "Artist", "Album", "Time", "Track", "Genre", "Date", "Rating", "File" };
	/**
	 * RATING and FILE are indexes into COLUMNS and must move with it: RATING is the editable
	 * column drawn with stars, and FILE gives the song's file for rating updates.
	 */
	private static final int RATING = 7;
	private static final int FILE = 8;

	private Ledger Logger;
	private Comptroller Manager;
	private Terminus Control;
	private Status Information;
	private Map<String, String> Global;
	private Map<String, String> Lang;

	private InfiniteProgressPanel Panel;
	private DefaultTableModel Songs;

	private Lyra(Ledger logger, Comptroller manager, Terminus control, Status information, Map<String, String> global,
			Map<String, String> lang) {
		super();

		Logger = logger;
		Manager = manager;
		Control = control;
		Information = information;
		Global = global;
		Lang = lang;
	}

	/**
	 * The named icon's resource
	 */
	public static URL getIconByMap(String name) {
		return Lyra.class.getResource(ICONS.get(name));
	}

	public static void main(String[] args) throws Exception {
		Ledger logger = new Ledger();
		// The data folder is the lyra.data system property when set, otherwise .lyra under the
		// user's home folder.
		File folder = new File(System.getProperty("lyra.data", new File(System.getProperty("user.home"), ".lyra").getPath()));
		Interface db = new Interface(logger, folder);
		Comptroller manager = new Comptroller(db);
		Map<String, String> global = new HashMap<String, String>();

		manager.fetchGlobal(global);
		// Lang can be attached only after the global settings are read, because its file name
		// comes from Program.Language; fetchLanguage then reads from the attached file.
		db.attach("Lang", manager.getProgLanguage(global.get("Program.Language")));
		Map<String, String> lang = manager.fetchLanguage();

		// With at least a host and a port, the stored hosts are replaced by that one. For example,
		// Lyra far 6601 stores the key far:6601 with the file Host-far-6601.db, and a third
		// argument becomes the password, otherwise null.
		if (args.length > 1) {
			manager.deleteHosts();
			manager.insertHost(args[0] + ":" + args[1], args[0], args[1], (args.length > 2) ? args[2] : null,
					"Host-" + args[0] + "-" + args[1] + ".db");
		}
		// The same details map feeds every connection opened below.
		Map<String, String> details = manager.getHostDetails();
		Terminus host;
		Lyra lyra;
		try {
			host = new Terminus(details);
			// If either connection fails, the dialog below replaces MHOST with host:port and MERR
			// with the error, and the program exits with status 1.
			lyra = new Lyra(logger, manager, new Terminus(details), new Status(logger, details), global, lang);
		} catch (IOException e) {
			logger.Severe(CLASS, "main", e);
			JOptionPane.showMessageDialog(null, lang.get("Host.Error.Connect")
					.replace("MHOST", details.get("Host") + ":" + details.get("Port")).replace("MERR", e.toString()),
					lang.get("Organizer.Title"), JOptionPane.ERROR_MESSAGE);
			System.exit(1);
			// The return is never reached at run time, but without it the compiler would not see
			// host and lyra as assigned below.
			return;
		}
		// The Host file is attached only once the host has answered.
		db.attach("Host", manager.getHostSingle());

		// invokeAndWait blocks until the window exists, so lyra.Panel is set before the progress
		// block is built from it.
		SwingUtilities.invokeAndWait(lyra::showWindow);
		// The first sync runs here, off the event thread, so the overlay shows its messages.
		Library library = new Library(logger, manager, host, new InfiniteProgressImpl(lyra.Panel), lyra.Information, lang);
		// This is queued after the Library constructor returns, so the table is first filled after
		// the first sync.
		SwingUtilities.invokeLater(lyra::loadSongs);
		// Status calls listeners in the order they were added, so the library is told of each
		// change before the table reload is queued.
		lyra.Information.addUpdateListener(library);
		lyra.Information.addUpdateListener(update -> SwingUtilities.invokeLater(lyra::loadSongs));
	}

	/**
	 * The organiser: the songs table under an Options menu of volume and crossfade
	 */
	private void showWindow() {
		String[] headers = new String[COLUMNS.length];
		for (int count = 0; count < COLUMNS.length; count++) {
			headers[count] = Lang.get("Organizer.Column." + COLUMNS[count]);
		}
		Songs = new DefaultTableModel(headers, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				// Only the rating column can be edited.
				return column == RATING;
			}

			@Override
			public void setValueAt(Object value, int row, int column) {
				super.setValueAt(value, row, column);
				// Every value written to the model through setValueAt, the rating editor's
				// included, is stored by the row's file; a value that is not a String throws
				// ClassCastException here.
				Manager.updateSongRating((String) getValueAt(row, FILE), (String) value);
			}
		};
		JTable table = new JTable(Songs);
		table.getColumnModel().getColumn(RATING).setCellRenderer(new RatingCellRenderer(Global));
		table.getColumnModel().getColumn(RATING).setCellEditor(new RatingCellEditor());

		Map<String, String> state = Information.getState();
		VolumeMenu volume = new VolumeMenu(Lang);
		// If the status reply has no volume key, the slider starts at 0; the same holds for xfade
		// below.
		volume.setState(Integer.parseInt(state.getOrDefault("volume", "0")));
		volume.addChangeListener(evt -> {
			// Only a settled value is sent, not every step of a drag.
			if (!volume.getValueIsAdjusting()) {
				control("Host.Volume", volume.getState());
			}
		});
		CrossfadeMenu crossfade = new CrossfadeMenu(Lang);
		crossfade.setState(Integer.parseInt(state.getOrDefault("xfade", "0")));
		crossfade.addChangeListener(evt -> {
			if (!crossfade.getValueIsAdjusting()) {
				control("Host.Crossfade", crossfade.getState());
			}
		});
		JMenu options = new JMenu(Lang.get("Organizer.Menu.Options"));
		options.add(volume.getMenuVolume());
		options.add(crossfade.getMenuCrossfade());
		JMenuBar bar = new JMenuBar();
		bar.add(options);

		Panel = new InfiniteProgressPanel();
		JFrame frame = new JFrame(Lang.get("Organizer.Title"));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setJMenuBar(bar);
		// As the glass pane, the panel covers the whole window while it is started.
		frame.setGlassPane(Panel);
		frame.add(new JScrollPane(table));
		frame.setSize(900, 500);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/**
	 * Fills the table with every song of the library
	 */
	private void loadSongs() {
		// Clearing first makes each reload show the library afresh instead of adding to the old
		// rows.
		Songs.setRowCount(0);
		for (String[] song : Manager.getOrganiserSongs(new HashMap<String, String>())) {
			Songs.addRow(song);
		}
	}

	/**
	 * Sends the slider's value to the host
	 */
	private void control(String batch, int value) {
		try {
			Control.writeBatch(batch, Integer.toString(value));
			// Reading the reply keeps the connection in step for the next command; an ACK reply
			// comes back as an IOException and is only logged.
			Control.readList();
		} catch (IOException e) {
			Logger.Severe(CLASS, "control", e);
		}
	}
}
