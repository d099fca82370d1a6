package org.ixleria;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File operations shared by the program's parts.
 */
public class Operations {
	private static final String CLASS = "org.ixleria.Operations";

	/**
	 * Writes the whole stream into the file, replacing what it held
	 */
	public static void fileWrite(Ledger logger, InputStream data, File dest) {
		try {
			Files.copy(data, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			logger.Severe(CLASS, "fileWrite", e);
		}
	}
}
