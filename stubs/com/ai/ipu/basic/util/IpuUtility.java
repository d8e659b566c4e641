package com.ai.ipu.basic.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the maker's library com.ai.ipu.basic, which can't be had here: only the members that
 * this project calls, written from its callers.
 */
public class IpuUtility {
	private static final Logger log = Logger.getLogger(IpuUtility.class.getName());
	private static final Properties codes = new Properties();

	/**
	 * Loads the message codes of the classpath resource base + ".properties"; fails when it is
	 * missing.
	 */
	public static void registerCode(String base) {
		String resource = base + ".properties";
		try (InputStream in = IpuUtility.class.getClassLoader().getResourceAsStream(resource)) {
			if (in == null) {
				throw new IllegalStateException(resource + " not found");
			}
			codes.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(resource + " unreadable", e);
		}
	}

	/**
	 * Stops the caller with an unchecked exception that carries the message.
	 */
	public static void error(String message) {
		throw new RuntimeException(message);
	}

	/**
	 * Writes the exception to the error log and returns.
	 */
	public static void error(Exception e) {
		log.log(Level.SEVERE, e.getMessage(), e);
	}
}
