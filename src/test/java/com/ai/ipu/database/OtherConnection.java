package com.ai.ipu.database;

import com.ai.ipu.database.uitl.MybatisUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Map;

/**
 * A connection of its own on "test", to see what the library's session has committed.
 */
public class OtherConnection {
	public static long count(String sql) throws Exception {
		Map<String, String> config = MybatisUtil.getDataSourceConfig().get("test");
		// A separate JDBC connection outside MyBatis, so only committed rows are counted. It is
		// closed after each call.
		try (Connection conn = DriverManager.getConnection(config.get("url"), config.get("username"),
				config.get("password")); ResultSet rs = conn.createStatement().executeQuery(sql)) {
			// Expects a query that always returns one row, such as count(*).
			rs.next();
			return rs.getLong(1);
		}
	}
}
