package com.ai.ipu.basic.log;

import java.util.logging.Logger;

/**
 * Stand-in for the maker's library com.ai.ipu.basic, which can't be had here: a logger over
 * java.util.logging.
 */
public class IpuLoggerFactory {
	public static ILogger createLogger(Class<?> clazz) {
		final Logger logger = Logger.getLogger(clazz.getName());
		return message -> logger.severe(message);
	}
}
