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
	 * Keyed by database name; entries are created on first access and never removed. Plain HashMap
	 * with no locking, so concurrent first access is not coordinated.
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

	public static void put(String dbName, TableEntity tableEntity) {
		DatabaseEntity dbEntity = getDatabase(dbName);
		dbEntity.putTables(tableEntity);
	}

	public static TableEntity getTable(String dbName, String tableName) {
		DatabaseEntity dbEntity = getDatabase(dbName);
		// Cast is needed because getTables() is read as a raw map; an unknown table name yields
		// null.
		return (TableEntity) dbEntity.getTables().get(tableName);
	}
}
