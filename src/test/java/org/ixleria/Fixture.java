package org.ixleria;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.ixleria.Database.Comptroller;
import org.ixleria.Database.Interface;

/**
 * The tests' database, made from the shipped scripts, and their host: it answers MPD's protocol
 * lines on a loopback socket from the replies a test sets, and an idle waits for a change the
 * test puts.
 */
public class Fixture {
	/**
	 * A listing as MPD gives it for music in folders: it begins with a folder and ends with a song
	 * the database holds without its Genre.
	 */
	public static final String LISTING = "directory: A\nLast-Modified: 2026-01-01T00:00:00Z\n"
			+ "directory: A/B\nLast-Modified: 2026-01-01T00:00:00Z\n"
			+ "file: A/B/01 One.ogg\nLast-Modified: 2026-01-01T00:00:00Z\nFormat: 48000:f:1\n"
			+ "Title: One\nArtist: A\nAlbum: B\nTrack: 01\nTime: 2\nduration: 2.000\n"
			+ "file: A/B/02 Two.ogg\nTitle: Two\nArtist: A\nAlbum: B\nGenre: Rock\nTime: 3\n";
	public static final String STATS = "uptime: 9\nplaytime: 0\nartists: 1\nalbums: 1\nsongs: 2\ndb_playtime: 5\ndb_update: 100\n";

	public final Map<String, String> Replies = new ConcurrentHashMap<String, String>();
	public final BlockingQueue<String> Changes = new LinkedBlockingQueue<String>();
	public final List<String> Received = new CopyOnWriteArrayList<String>();
	private final List<Socket> Clients = new CopyOnWriteArrayList<Socket>();
	private final ServerSocket Server;

	private interface Job {
		void run() throws Exception;
	}

	/**
	 * A database in the folder, with the Lang and Host files attached
	 */
	public static Comptroller database(File folder) throws Exception {
		Interface db = new Interface(new Ledger(), folder);
		db.attach("Lang", "Lang-EN.db");
		db.attach("Host", "Host.db");
		return new Comptroller(db);
	}

	public Fixture() throws IOException {
		Server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				Socket client = Server.accept();
				Clients.add(client);
				daemon(() -> serve(client));
			}
		});
	}

	/**
	 * The host's keys as Main.Host gives them
	 */
	public Map<String, String> details() {
		return Map.of("Host", Server.getInetAddress().getHostAddress(), "Port", Integer.toString(Server.getLocalPort()));
	}

	/**
	 * Closes every connection, as MPD does after its connection_timeout
	 */
	public void drop() throws IOException {
		for (Socket client : Clients) {
			client.close();
		}
	}

	private static void daemon(Job job) {
		Thread thread = new Thread(() -> {
			try {
				job.run();
			} catch (Exception e) {
				// The connection ended.
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private void serve(Socket client) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
		Writer out = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);

		out.write("OK MPD 0.23.5\n");
		out.flush();
		for (String command; (command = in.readLine()) != null;) {
			Received.add(command);
			String reply = command.startsWith("idle") ? Changes.take() : Replies.get(command);
			out.write((reply == null) ? "ACK [5@0] {} unknown command \"" + command + "\"\n" : reply + "OK\n");
			out.flush();
		}
	}
}
