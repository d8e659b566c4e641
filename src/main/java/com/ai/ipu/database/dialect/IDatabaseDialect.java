/*
 * Reads table metadata for a named connection: the primary-key column names and a map from column
 * name to comment; MysqlDialectImpl is one implementation.
 */
package com.ai.ipu.database.dialect;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

/**
 * 数据库方言：读取表的元数据
 *
 */
public interface IDatabaseDialect {
	String[] takePrimaryKeys(String connName, String tableName) throws SQLException, IOException;

	Map<String, String> takeColumnComments(String connName, String tableName) throws SQLException, IOException;
}
