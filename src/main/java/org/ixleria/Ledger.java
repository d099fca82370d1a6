/*
 * Logs through java.util.logging: each method gets the logger named by the source class and logs
 * at one fixed level, with that class and method given as the record's source.
 */
package org.ixleria;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The program's log, written through java.util.logging under the name of the class that logs.
 */
public class Ledger {
	public void Info(String source, String method, String message) {
		Logger.getLogger(source).logp(Level.INFO, source, method, message);
	}

	public void Warn(String source, String method, String message) {
		Logger.getLogger(source).logp(Level.WARNING, source, method, message);
	}

	public void Fine(String source, String method, String message) {
		Logger.getLogger(source).logp(Level.FINE, source, method, message);
	}

	/**
	 * The exception's toString is the message, and the exception is attached so its stack trace
	 * goes with the record.
	 */
	public void Severe(String source, String method, Exception e) {
		Logger.getLogger(source).logp(Level.SEVERE, source, method, e.toString(), e);
	}
}
