package org.ixleria.Host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeSet;

/**
 * One connection to the host, an MPD server spoken to over its text protocol. Each batch name
 * stands for the command it sends. A connection serves one thread at a time, and one that the
 * server has closed is opened again for the next batch.
 */
public class Terminus {
	/**
	 * The keys a song from the host must have
	 */
	public static final TreeSet<String> ROW_REQUIRED = new TreeSet<String>(Arrays.asList("file"));
	/**
	 * The song keys the library keeps, upper case
	 */
	public static final TreeSet<String> ROW_ALLOW = new TreeSet<String>(Arrays.asList("FILE", "ARTIST", "ALBUM",
			"TITLE", "GENRE", "TIME", "TRACK", "DATE"));

	private static final Map<String, String> BATCHES = Map.of(
			"Database.Listing", "listallinfo",
			"Host.Statistics", "stats",
			"Host.State", "status",
			"Host.Idle", "idle database update",
			"Host.Volume", "setvol %s",
			"Host.Crossfade", "crossfade %s");
	private static final int TIMEOUT = 5000;

	private String Address;
	private int Port;
	private String Pass;

	private Socket Link = null;
	private BufferedReader Input;
	private Writer Output;
	private String Command;

	/**
	 * Connects to the host named by the keys Host, Port and Pass
	 */
	public Terminus(Map<String, String> details) throws IOException {
		super();

		Address = details.get("Host");
		Port = Integer.parseInt(details.get("Port"));
		Pass = details.get("Pass");
		connect();
	}

	private void connect() throws IOException {
		if (Link != null) {
			Link.close();
		}
		Link = new Socket();
		Link.connect(new InetSocketAddress(Address, Port), TIMEOUT);
		Input = new BufferedReader(new InputStreamReader(Link.getInputStream(), StandardCharsets.UTF_8));
		Output = new OutputStreamWriter(Link.getOutputStream(), StandardCharsets.UTF_8);
		String greeting = Input.readLine();
		if (greeting == null || !greeting.startsWith("OK MPD")) {
			throw new IOException(greeting);
		}
		if (Pass != null) {
			send("password \"" + Pass.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
			reply(Input.readLine());
		}
	}

	private void send(String command) throws IOException {
		Output.write(command + "\n");
		Output.flush();
	}

	/**
	 * Sends the command the batch name stands for, with its values
	 */
	public void writeBatch(String name, String... values) throws IOException {
		Command = String.format(BATCHES.get(name), (Object[]) values);
		try {
			send(Command);
		} catch (IOException e) {
			connect();
			send(Command);
		}
	}

	/**
	 * The reply's lines before the closing OK
	 */
	public LinkedList<String> readList() throws IOException {
		String line;

		try {
			line = Input.readLine();
		} catch (IOException e) {
			line = null;
		}
		// The server has closed the connection: open it again and send the batch once more.
		if (line == null) {
			connect();
			send(Command);
			line = Input.readLine();
		}
		return reply(line);
	}

	private LinkedList<String> reply(String line) throws IOException {
		LinkedList<String> list = new LinkedList<String>();

		while (line != null && !line.equals("OK")) {
			if (line.startsWith("ACK")) {
				throw new IOException(line);
			}
			list.add(line);
			line = Input.readLine();
		}
		if (line == null) {
			throw new IOException(Command);
		}
		return list;
	}
}
