/*
 * Checks HTTPClient against a local HttpServer: /image sends fixed bytes as image/png, /text sends
 * a fixed string, /missing answers 404, and any other path echoes the method, the raw query and
 * the request body separated by spaces. Each test gets a new server on a free loopback port,
 * stopped after it.
 */
package org.ixleria.Widgets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.ixleria.Fixture;
import org.ixleria.Ledger;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class HTTPClientTest {
	/**
	 * Bytes that are not text, among them a zero, so the file must be written byte for byte.
	 */
	private static final byte[] IMAGE = { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2 };
	/**
	 * A non-ASCII letter that needs UTF-8 decoding, and dollar signs that must come back
	 * unchanged.
	 */
	private static final String TEXT = "Café: $5 or $x";

	@TempDir
	File folder;
	HttpServer server;
	HTTPClient client;
	String address;

	@BeforeEach
	void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// getRawQuery gives null when there is no query, which is why the POST echo reads
			// "POST null".
			String body = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] reply = path.equals("/image") ? IMAGE
					: (path.equals("/text") ? TEXT : body).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", path.equals("/image") ? "image/png" : "text/plain; charset=UTF-8");
			// The 404 still sends a body, so the client must judge by the status and not by the
			// body.
			exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		address = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
		client = new HTTPClient(new Ledger(), Fixture.database(folder).fetchLanguage());
	}

	@AfterEach
	void tearDown() {
		server.stop(0);
	}

	@Test
	void getAndPostSendTheirArguments() {
		// The space is encoded as a plus; GET puts the pair in the query with an empty body, POST
		// puts it in the body with no query.
		assertEquals("GET q=a+b ", client.fetchGet(address + "/echo", Map.of("q", "a b")));
		assertEquals("POST null q=a+b", client.fetchPost(address + "/echo", Map.of("q", "a b")));
		// A 404 answer yields null.
		assertNull(client.fetchGet(address + "/missing", Map.of()));
	}

	@Test
	void theBodyKeepsItsAccentsAndDollars() {
		assertEquals(TEXT, client.fetchGet(address + "/text", Map.of()));
	}

	@Test
	void anImageIsWrittenIntoTheFile() throws Exception {
		File dest = new File(folder, "art.png");
		// fetchImage returns the name of the file it wrote.
		assertEquals("art.png", client.fetchImage(address + "/image", dest));
		assertArrayEquals(IMAGE, Files.readAllBytes(dest.toPath()));
	}
}
