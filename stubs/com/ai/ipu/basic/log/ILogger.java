package com.ai.ipu.basic.log;

/**
 * Stand-in for the maker's library com.ai.ipu.basic, which can't be had here: only the member that
 * this project calls.
 */
public interface ILogger {
	void error(String message);
}
