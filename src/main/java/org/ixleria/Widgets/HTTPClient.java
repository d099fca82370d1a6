package org.ixleria.Widgets;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.ixleria.Ledger;
import org.ixleria.Operations;

public class HTTPClient {
	private Ledger Logger;
	private Map<String, String> Lang;
	private static final String CLASS = "org.ixleria.Widgets.HTTPClient";
	private static final String CLIENT = "Lyra";
	public static final String ENCODING = "UTF-8";

	/**
	 * Constructor.
	 * 
	 * @param logger is the logger used for requests and errors
	 * @param lang contains the translations
	 */
	public HTTPClient(Ledger logger, Map<String, String> lang) {
		this.Logger = logger;
		this.Lang = lang;
	}

	/**
	 * Sends request to Server. Fetch parameters are same as for
	 * fetchGet() or fetchPost(), retrieving Unicode content.
	 * 
	 * @param address is the URL to work on (unicode is possible)
	 * @param args is a map of parameters, the key is the name, the value is the content
	 * @param post is a boolean set to true for POST requests or false for GET requests
	 * @param dest is a file name target for image fetching, text will be null
	 * 
	 * @return body for text request or null in case of failure
	 * @return destination file name for image or null in case of failure
	 */
	private String fetchCommon(String address, Map<String, String> args, boolean post, File dest) {
		try {
			StringBuffer sb_post = new StringBuffer();
			// Neither args nor any of its values may be null. URLEncoder throws
			// NullPointerException on null, and nothing below catches it.
			for (Iterator<String> i = args.keySet().iterator(); i.hasNext();) {
				String key = i.next();
				if (sb_post.length() > 0) sb_post.append("&");
				// Pairs are joined in the map's iteration order. For example, {q:"a b", n:"1"} can
				// give "q=a+b&n=1", since URLEncoder turns a space into '+'.
				sb_post.append(URLEncoder.encode(key, ENCODING));
				sb_post.append("=");
				sb_post.append(URLEncoder.encode(args.get(key), ENCODING));
			}
			// The query is appended with '?', so the address should carry no query of its own.
			// With empty args the address is used unchanged and nothing is logged.
			if (!post && sb_post.length() > 0) {
				address = address + "?" + sb_post.toString();
				Logger.Info(CLASS, "fetchCommon", Lang.get("Fetch.Request.GET").replaceAll("MURL", address));
			}
			URL link = new URL(address);
			HttpURLConnection conn = (HttpURLConnection) link.openConnection();
			conn.setRequestProperty("User-Agent", CLIENT + " (os:" + System.getProperty("os.arch") + " "
				+ System.getProperty("os.name") + " " + System.getProperty("os.version") + "; jre:"
				+ System.getProperty("java.vm.version") + ")");
			conn.setDoInput(true);
			// The request method is never set explicitly. HttpURLConnection switches to POST only
			// because output is enabled, so a POST with empty args goes out as GET with no body.
			if (post && sb_post.length() > 0) {
				conn.setDoOutput(true);
				PrintWriter pout = new PrintWriter(new OutputStreamWriter(conn
					.getOutputStream(), ENCODING), true);
				pout.print(sb_post.toString());
				pout.flush();
				pout.close();
				Logger.Info(CLASS, "fetchCommon", Lang.get("Fetch.Request.POST").replaceAll("MURL", address).replaceAll("MPARAM", sb_post.toString()));
			}
			// Only 200 is read. Any other code, including other 2xx codes, is logged and yields
			// null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream theData = conn.getInputStream();
				// Lines are concatenated without separators, so line breaks are lost. The reader
				// decodes in ENCODING.
				if (dest == null && String.valueOf(conn.getContentType()).toLowerCase().startsWith("text")) {
					BufferedReader pin = new BufferedReader(new InputStreamReader(theData, ENCODING));
					StringBuffer sb_input = new StringBuffer();
					String line;
					while ((line = pin.readLine()) != null)
						sb_input.append(line);
					pin.close();
					Logger.Fine(CLASS, "fetchCommon", Lang.get("Fetch.Request.Reply").replace("MBODY", sb_input.toString()));
					return sb_input.toString();
				} else if (dest != null && String.valueOf(conn.getContentType()).toLowerCase().startsWith("image")) {
					// An existing regular file is written to, and a missing one is created first.
					// A directory, another existing non-file path, or a failed creation yields
					// null.
					if (dest.isDirectory())
						return null;
					else if (!dest.isFile() && (dest.exists() || !dest.createNewFile()))
						return null;
					else {
						Operations.fileWrite(Logger, theData, dest);
						theData.close();
						// Only the file name is returned, not its path.
						return dest.getName();
					}
				} else {
					theData.close();
					Logger.Warn(CLASS, "fetchCommon", Lang.get("Fetch.Error.Content").replaceAll("MTYPE", String.valueOf(conn.getContentType())));
				}
			} else
				Logger.Warn(CLASS, "fetchCommon", Lang.get("Fetch.Error.Return").replaceAll("MCODE", Integer.toString(conn.getResponseCode())));
		} catch (MalformedURLException e) {
			Logger.Warn(CLASS, "fetchCommon", Lang.get("Fetch.Error.Address").replaceAll("MERR", e.toString()));
		} catch (IOException e) {
			Logger.Warn(CLASS, "fetchCommon", Lang.get("Fetch.Error.InputOutput").replaceAll("MERR", e.toString()));
		}
		// Every failure, including a content type that does not match the request, ends here with
		// null.
		return null;
	}

	/**
	 * Sends POST request to Server. Fetch parameters are same as for
	 * fetchCommon(), POST method options, retrieving Unicode content.
	 * 
	 * @param address is the URL to work on (unicode is possible)
	 * @param args is a map of parameters, the key is the name, the value is the content
	 * 
	 * @return body for text request or null in case of failure
	 */
	public String fetchPost(String address, Map<String, String> args) {
		return fetchCommon(address, args, true, null);
	}

	/**
	 * Sends GET request to Server. Fetch path and parameters are same as
	 * for fetchCommon(), GET method options, retrieving Unicode content.
	 * 
	 * @param address is the URL to work on (unicode is possible)
	 * @param args is a map of parameters, the key is the name, the value is the content
	 * 
	 * @return body for text request or null in case of failure
	 */
	public String fetchGet(String address, Map<String, String> args) {
		return fetchCommon(address, args, false, null);
	}

	public String fetchImage(String address, File dest) {
		return fetchCommon(address, new HashMap<String, String>(), false, dest);
	}
}
