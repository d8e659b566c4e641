/*
 * Reads the column-name upper-casing switch from a JVM system property on every call, without
 * caching it.
 */
package com.ai.ipu.database.config;

/**
 * 数据库配置
 *
 */
public class IpuDatabaseConfig {
	/**
	 * 是否将列名转为大写，取系统属性ipu.database.uppercaseSupport，未设置时为null
	 */
	public static String getUppercaseSupport() {
		return System.getProperty("ipu.database.uppercaseSupport");
	}
}
