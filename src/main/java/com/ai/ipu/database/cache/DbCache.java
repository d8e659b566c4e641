package com.ai.ipu.database.cache;

import com.ai.ipu.database.entity.DatabaseEntity;
import com.ai.ipu.database.entity.TableEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库表结构缓存
 *
 */
public class DbCache {
	/**
	 * Keyed by database name; entries are created on first access and never removed. Read and
	 * written only under the class lock.
	 */
	private static final Map<String, DatabaseEntity> dbCache = new HashMap<String, DatabaseEntity>();

	private static DatabaseEntity getDatabase(String dbName) {
		DatabaseEntity dbEntity = dbCache.get(dbName);
		if (dbEntity == null) {
			dbEntity = new DatabaseEntity();
			dbCache.put(dbName, dbEntity);
		}
		return dbEntity;
	}

	public static synchronized void put(String dbName, TableEntity tableEntity) {
		DatabaseEntity dbEntity = getDatabase(dbName);
		dbEntity.putTables(tableEntity);
	}

	public static synchronized TableEntity getTable(String dbName, String tableName) {
		DatabaseEntity dbEntity = getDatabase(dbName);
		// Cast is needed because getTables() is read as a raw map; an unknown table name yields
		// null.
		return (TableEntity) dbEntity.getTables().get(tableName);
	}
}
