/*
 * Builds TableEntity descriptions of database tables and caches them per connection in DbCache. On
 * a cache miss, createTableEntity gathers the primary keys, then the columns, and then wraps the
 * table in a SqlEntity. Column details come from the metadata of an empty query result. Remarks
 * and key flags from JDBC DatabaseMetaData are then merged in by column name. Every name passes
 * through the same uppercase switch from IpuDatabaseConfig, which keeps those merges matching.
 */
package com.ai.ipu.database.uitl;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.database.cache.DbCache;
import com.ai.ipu.database.config.IpuDatabaseConfig;
import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.entity.ColumnEntity;
import com.ai.ipu.database.entity.SqlEntity;
import com.ai.ipu.database.entity.TableEntity;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableManager {

	protected static final transient ILogger log = IpuLoggerFactory.createLogger(TableManager.class);

	public static TableEntity takeTableEntity(String connName, String tableName) throws IOException, SQLException {
		// A cache hit returns the stored entity without touching the database; a miss builds the
		// entity and stores it under connName.
		TableEntity table = DbCache.getTable(connName, tableName);
		if (table == null) {
			table = createTableEntity(connName, tableName);
			DbCache.put(connName, table);
		}
		return table;
	}

	static TableEntity createTableEntity(String connName, String tableName) throws IOException, SQLException {
		TableEntity table = new TableEntity(tableName);
		table.setPrimaryKeys(takePrimaryKeys(connName, tableName));
		table.setColumns(takeColumnsByTable(connName, tableName));
		// SqlEntity is created last, after the keys and columns are set on the table it receives.
		table.setSqlEntity(new SqlEntity(table));
		return table;
	}

	static String[] takePrimaryKeys(String connName, String tableName) throws IOException, SQLException {
		Connection conn = SqlSessionManager.takeSqlSession(connName).getConnection();
		DatabaseMetaData dbMetaData = conn.getMetaData();
		ResultSet rs = null;
		try {
			// A table without a primary key gives an empty array; the uppercase check is repeated
			// for each row.
			rs = dbMetaData.getPrimaryKeys(conn.getCatalog(), conn.getSchema(), tableName);
			List<String> keys = new ArrayList<String>();
			while (rs.next()) {
				if ("true".equalsIgnoreCase(IpuDatabaseConfig.getUppercaseSupport())) {
					keys.add(rs.getString(DatabaseConstant.ColumnLabel.COLUMN_NAME).toUpperCase());
				}else{
					keys.add(rs.getString(DatabaseConstant.ColumnLabel.COLUMN_NAME));
				}

			}
			return keys.toArray(new String[] {});
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
	}

	static Map<String, ColumnEntity> takeColumnsByTable(String connName, String tableName) throws IOException, SQLException {
		// The condition 1=0 matches no rows, so the query yields only the table's column metadata.
		String sql = "select * from " + tableName + " where 1=0";
		Connection conn = SqlSessionManager.takeSqlSession(connName).getConnection();
		PreparedStatement statement = null;
		ResultSet rs = null;
		Map<String, ColumnEntity> columns = null;
		try {
			statement = conn.prepareStatement(sql);
			rs = statement.executeQuery();
			ResultSetMetaData metaData = rs.getMetaData();
			columns = new HashMap<String, ColumnEntity>();
			int len = metaData.getColumnCount();
			// JDBC column indexes start at 1, so the loop runs from 1 up to and including the
			// column count.
			for (int i = 1; i <= len; i++) {
				ColumnEntity column = new ColumnEntity();
				if ("true".equalsIgnoreCase(IpuDatabaseConfig.getUppercaseSupport())) {
					column.setName(metaData.getColumnName(i).toUpperCase());
				}else{
					column.setName(metaData.getColumnName(i));
				}
				
				column.setType(metaData.getColumnType(i));
				column.setSize(metaData.getColumnDisplaySize(i));
				// Only columnNoNulls counts as not nullable, so columnNullableUnknown is treated
				// as nullable.
				column.setNullable(metaData.isNullable(i) != ResultSetMetaData.columnNoNulls);
				column.setScale(metaData.getScale(i));
				column.setTypeName(metaData.getColumnTypeName(i));
				column.setClassName(metaData.getColumnClassName(i));
				column.setPrecision(metaData.getPrecision(i));
				column.setCatalog(metaData.getCatalogName(i));
				column.setSchema(metaData.getSchemaName(i));

				column.setAutoIncrement(metaData.isAutoIncrement(i));
				columns.put(column.getName(), column);
			}
		} finally {
			// Each close has its own try, so a failure closing the result set still lets the
			// statement close; such failures are only logged.
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				log.error(e.getMessage());
			}
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e) {
				log.error(e.getMessage());
			}
		}

		// 设置列注释
		Map<String, String> columnComment = takeColumnComments(connName, tableName);
		// Remarks are matched by name to the columns just built, which relies on getColumns and
		// the result metadata reporting the same names under the same case setting.
		for (String key : columnComment.keySet()) {
			columns.get(key).setComment(columnComment.get(key));
		}

		// 设置主键
		String[] primaryKeys = takePrimaryKeys(connName, tableName);
		for (String primaryKey : primaryKeys) {
			columns.get(primaryKey).setKey(true);
		}

		return columns;
	}

	static Map<String, String> takeColumnComments(String connName, String tableName) throws IOException, SQLException {
		Connection conn = SqlSessionManager.takeSqlSession(connName).getConnection();
		DatabaseMetaData dbMetaData = conn.getMetaData();
		ResultSet rs = null;
		try {
			rs = dbMetaData.getColumns(conn.getCatalog(), conn.getSchema(), tableName, "%");
			Map<String, String> columnComment = new HashMap<String, String>();
			while (rs.next()) {
				if ("true".equalsIgnoreCase(IpuDatabaseConfig.getUppercaseSupport())) {
					columnComment.put(rs.getString(DatabaseConstant.ColumnLabel.COLUMN_NAME).toUpperCase(), rs.getString(DatabaseConstant.ColumnLabel.REMARKS));
				}else{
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

	/**
	 * Builds the column map from DatabaseMetaData.getColumns alone and takes comments straight
	 * from REMARKS, with no second lookup.
	 */
	static Map<String, ColumnEntity> takeColumnsByDatabaseMetaData(String connName, String tableName) throws IOException, SQLException {
		Connection conn = SqlSessionManager.takeSqlSession(connName).getConnection();
		DatabaseMetaData dbMetaData = conn.getMetaData();
		ResultSet rs = null;
		Map<String, ColumnEntity> columns = null;
		try {
			rs = dbMetaData.getColumns(conn.getCatalog(), conn.getSchema(), tableName, "%");
			columns = new HashMap<String, ColumnEntity>();
			while (rs.next()) {
				ColumnEntity column = new ColumnEntity();
				if ("true".equalsIgnoreCase(IpuDatabaseConfig.getUppercaseSupport())) {
					column.setName(rs.getString(DatabaseConstant.ColumnLabel.COLUMN_NAME).toUpperCase());
				}else{
					column.setName(rs.getString(DatabaseConstant.ColumnLabel.COLUMN_NAME));
				}
				
				column.setType(rs.getInt(DatabaseConstant.ColumnLabel.DATA_TYPE));
				column.setSize(rs.getInt(DatabaseConstant.ColumnLabel.COLUMN_SIZE));
				column.setScale(rs.getInt(DatabaseConstant.ColumnLabel.DECIMAL_DIGITS));
				column.setNullable(rs.getInt(DatabaseConstant.ColumnLabel.NULLABLE) != ResultSetMetaData.columnNoNulls);
				column.setComment(rs.getString(DatabaseConstant.ColumnLabel.REMARKS));
				column.setTypeName(rs.getString(DatabaseConstant.ColumnLabel.TYPE_NAME));
				// Precision reuses COLUMN_SIZE, so size and precision hold the same value on this
				// path.
				column.setPrecision(rs.getInt(DatabaseConstant.ColumnLabel.COLUMN_SIZE));
				column.setCatalog(rs.getString(DatabaseConstant.ColumnLabel.TABLE_CAT));
				column.setSchema(rs.getString(DatabaseConstant.ColumnLabel.TABLE_SCHEM));
				// 仅当明确为"NO"时视为非自增
				column.setAutoIncrement(!"NO".equals(rs.getString(DatabaseConstant.ColumnLabel.IS_AUTOINCREMENT)));

				columns.put(column.getName(), column);

				// The full label set of every row is printed to standard output as the row is
				// read.
				printColumnLabel(rs);
			}
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		return columns;
	}
	
	/**
	 * Label names for printColumnLabel, split from one semicolon-joined string; each must exist in
	 * the getColumns result, or rs.getString throws.
	 */
	private final static String [] columnLabels = new String(
		"COLUMN_NAME;DATA_TYPE"+
		";COLUMN_SIZE"+
		";NULLABLE"+
		";DECIMAL_DIGITS"+
		";REMARKS"+
		";TYPE_NAME"+
		";SQL_DATA_TYPE"+
		";NUM_PREC_RADIX"+
		";TABLE_CAT"+
		";TABLE_SCHEM"+
		";IS_AUTOINCREMENT"+
		";BUFFER_LENGTH"+
		";CHAR_OCTET_LENGTH"+
		";COLUMN_DEF"+
		";IS_GENERATEDCOLUMN"+
		";IS_NULLABLE"+
		";NUM_PREC_RADIX"+
		";ORDINAL_POSITION"+
		";SCOPE_CATALOG"+
		";SCOPE_SCHEMA"+
		";SCOPE_TABLE"+
		";SOURCE_DATA_TYPE"+
		";SQL_DATETIME_SUB"+
		";TABLE_NAME").split(";");

	/**
	 * Reads each label of the current row as a string into a map and prints the map; the printed
	 * order is not the label order, since HashMap keeps none.
	 */
	private static void printColumnLabel(ResultSet rs) throws SQLException {
		Map<String, String> column = new HashMap<String, String>();
		for (String columnLabel : columnLabels) {
			column.put(columnLabel, rs.getString(columnLabel));
		}
		System.out.println(column);
		
	}

}
