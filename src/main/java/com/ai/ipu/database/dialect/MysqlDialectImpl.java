/*
 * Reads a table's primary-key column names and per-column remarks through JDBC DatabaseMetaData,
 * using the connection held by the named SqlSession. Both methods check the uppercase switch in
 * IpuDatabaseConfig on every row. Names come back in upper case only when that setting equals
 * "true" in any letter case; otherwise the driver's spelling is kept.
 */
package com.ai.ipu.database.dialect;

import com.ai.ipu.database.config.IpuDatabaseConfig;
import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.uitl.DatabaseConstant;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MySQL metadata lookups in the connection's own catalog and schema.
 */
public class MysqlDialectImpl implements IDatabaseDialect {
	@Override
	public String[] takePrimaryKeys(String connName, String tableName) throws SQLException, IOException {
		Connection conn = SqlSessionManager.takeSqlSession(connName).getConnection();
		DatabaseMetaData dbMetaData = conn.getMetaData();
		ResultSet rs = null;
		try {
			rs = dbMetaData.getPrimaryKeys(conn.getCatalog(), conn.getSchema(), tableName);
			List<String> keys = new ArrayList<String>();
			while (rs.next()) {
				if ("true".equalsIgnoreCase(IpuDatabaseConfig.getUppercaseSupport())) {
					keys.add(rs.getString(DatabaseConstant.ColumnLabel.COLUMN_NAME).toUpperCase());
				} else {
					keys.add(rs.getString(DatabaseConstant.ColumnLabel.COLUMN_NAME));
				}
			}
			// A table with no primary key yields an empty array, not null.
			return keys.toArray(new String[] {});
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
	}

	@Override
	public Map<String, String> takeColumnComments(String connName, String tableName) throws SQLException, IOException {
		Connection conn = SqlSessionManager.takeSqlSession(connName).getConnection();
		DatabaseMetaData dbMetaData = conn.getMetaData();
		ResultSet rs = null;
		try {
			// Here the table name is a JDBC name pattern, and "%" selects every column of that
			// table.
			rs = dbMetaData.getColumns(conn.getCatalog(), conn.getSchema(), tableName, "%");
			Map<String, String> columnComment = new HashMap<String, String>();
			while (rs.next()) {
				if ("true".equalsIgnoreCase(IpuDatabaseConfig.getUppercaseSupport())) {
					// Names that collide after upper-casing, such as "id" and "ID", keep only the
					// remark from the later row.
					columnComment.put(rs.getString(DatabaseConstant.ColumnLabel.COLUMN_NAME).toUpperCase(), rs.getString(DatabaseConstant.ColumnLabel.REMARKS));
				} else {
					columnComment.put(rs.getString(DatabaseConstant.ColumnLabel.COLUMN_NAME), rs.getString(DatabaseConstant.ColumnLabel.REMARKS));
				}
			}
			return columnComment;
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
	}
}
