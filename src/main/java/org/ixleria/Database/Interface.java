package org.ixleria.Database;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ixleria.Ledger;

/**
 * The SQLite databases under Comptroller: the Main file, with the Lang and Host files attached
 * under those names. A file that does not exist yet is created from its script in the resources.
 * Values are always bound as parameters, and an SQL error is logged.
 */
public class Interface {
	private Ledger Logger;
	private File Folder;
	private Connection Link;

	private static final String CLASS = "org.ixleria.Database.Interface";
	private static final String MAIN = "Main.db";

	/**
	 * Opens the Main database in the data folder
	 */
	public Interface(Ledger logger, File folder) throws IOException, SQLException {
		super();

		Logger = logger;
		Folder = folder;
		Link = DriverManager.getConnection("jdbc:sqlite:" + create("Main", MAIN));
	}

	/**
	 * Attaches the file in the data folder under the name, created from the script of that name
	 */
	public void attach(String name, String filename) throws IOException, SQLException {
		try (PreparedStatement st = prepare("ATTACH DATABASE ? AS " + name, new String[] { create(name, filename) })) {
			st.execute();
		}
	}

	private String create(String script, String filename) throws IOException, SQLException {
		File file = new File(Folder, filename);

		if (!file.exists()) {
			Folder.mkdirs();
			try (InputStream in = Interface.class.getResourceAsStream("/" + script + ".sql");
					Connection fresh = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
					Statement st = fresh.createStatement()) {
				st.executeUpdate(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		return file.getPath();
	}

	/**
	 * Reads the rows of a query
	 */
	private interface Reader {
		void read(ResultSet rs) throws SQLException;
	}

	private PreparedStatement prepare(String sql, String[] args) throws SQLException {
		PreparedStatement st = Link.prepareStatement(sql);

		for (int count = 0; count < args.length; count++) {
			st.setString(count + 1, args[count]);
		}
		return st;
	}

	private void select(String sql, String[] args, Reader reader) {
		try (PreparedStatement st = prepare(sql, args); ResultSet rs = st.executeQuery()) {
			reader.read(rs);
		} catch (SQLException e) {
			Logger.Severe(CLASS, "select", e);
		}
	}

	private Map<String, String> row(ResultSet rs) throws SQLException {
		Map<String, String> row = new LinkedHashMap<String, String>();
		ResultSetMetaData meta = rs.getMetaData();

		for (int column = 1; column <= meta.getColumnCount(); column++) {
			row.put(meta.getColumnLabel(column), rs.getString(column));
		}
		return row;
	}

	/**
	 * Puts the first column of every row to the second
	 */
	public void getProperties(Map<String, String> prop, String sql) {
		select(sql, new String[0], rs -> {
			while (rs.next()) {
				prop.put(rs.getString(1), rs.getString(2));
			}
		});
	}

	/**
	 * The first value of the first row, null when there is none
	 */
	public String getString(String sql, String... args) {
		String[] value = new String[1];

		select(sql, args, rs -> {
			if (rs.next()) {
				value[0] = rs.getString(1);
			}
		});
		return value[0];
	}

	/**
	 * The first value of the first row, 0 when there is none
	 */
	public int getInt(String sql, String... args) {
		int[] value = new int[1];

		select(sql, args, rs -> {
			if (rs.next()) {
				value[0] = rs.getInt(1);
			}
		});
		return value[0];
	}

	/**
	 * The first row as column label to value, empty when there is none
	 */
	public Map<String, String> getRow(String sql, String... args) {
		Map<String, String> pass = new LinkedHashMap<String, String>();

		select(sql, args, rs -> {
			if (rs.next()) {
				pass.putAll(row(rs));
			}
		});
		return pass;
	}

	public void getRows(List<Map<String, String>> store, String sql) {
		select(sql, new String[0], rs -> {
			while (rs.next()) {
				store.add(row(rs));
			}
		});
	}

	/**
	 * The rows of the second query, as many as the first query counts
	 */
	public String[][] getRows(String count, String sql, String... args) {
		int total = getInt(count, args);
		List<String[]> rows = new ArrayList<String[]>();

		select(sql, args, rs -> {
			int columns = rs.getMetaData().getColumnCount();
			while (rows.size() < total && rs.next()) {
				String[] row = new String[columns];
				for (int column = 0; column < columns; column++) {
					row[column] = rs.getString(column + 1);
				}
				rows.add(row);
			}
		});
		return rows.toArray(new String[0][]);
	}

	/**
	 * Every row, keyed by its first column
	 */
	public Map<String, Map<String, String>> getSet(String sql) {
		Map<String, Map<String, String>> set = new HashMap<String, Map<String, String>>();

		select(sql, new String[0], rs -> {
			while (rs.next()) {
				set.put(rs.getString(1), row(rs));
			}
		});
		return set;
	}

	public void getColumn(List<String> store, String sql, String... args) {
		select(sql, args, rs -> {
			while (rs.next()) {
				store.add(rs.getString(1));
			}
		});
	}

	/**
	 * Runs the statement, committed at once unless a batch is open
	 */
	public boolean updateSingleRows(String sql, String... args) {
		try (PreparedStatement st = prepare(sql, args)) {
			st.executeUpdate();
			return true;
		} catch (SQLException e) {
			Logger.Severe(CLASS, "updateSingleRows", e);
			return false;
		}
	}

	/**
	 * Runs the statement in the open batch, committed by updateComplete
	 */
	public void updateMultipleRows(String sql, String... args) {
		try {
			Link.setAutoCommit(false);
		} catch (SQLException e) {
			Logger.Severe(CLASS, "updateMultipleRows", e);
		}
		updateSingleRows(sql, args);
	}

	/**
	 * Commits the batch
	 */
	public void updateComplete() {
		try {
			Link.setAutoCommit(true);
		} catch (SQLException e) {
			Logger.Severe(CLASS, "updateComplete", e);
		}
	}
}
