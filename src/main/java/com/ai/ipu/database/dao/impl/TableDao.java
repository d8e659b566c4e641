/*
 * Runs insert, update, delete and select against a table named at call time. The SQL texts come
 * from the table's SqlEntity, obtained through TableManager, and run through the inherited SqlDao
 * execute methods on this DAO's connection. Updates and deletes commit the thread's session for
 * the connection when needCommit is true, which the shorter overloads pass. An insert stays
 * pending until a later commit on the same connection. The selects use forUpdate to choose between
 * the primary-key SQL and the SQL that ANDs every given column; the shorter overloads default it
 * to true.
 */
package com.ai.ipu.database.dao.impl;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.dao.ITableDao;
import com.ai.ipu.database.entity.SqlEntity;
import com.ai.ipu.database.uitl.TableManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按表名操作数据库表
 *
 */
public class TableDao extends SqlDao implements ITableDao {
	public TableDao(String connName) throws IOException {
		super(connName);
	}

	public TableDao(String mybatisConfig, String connName) throws IOException {
		super(mybatisConfig, connName);
	}

	@Override
	public int insert(String tableName, Map<String, Object> data) throws Exception {
		// The insert lists only keys present in data that are also columns, so extra keys are
		// ignored and absent columns take their database defaults; e.g. {id:2,name:b,note:n}
		// leaves status at its default.
		return executeInsert(takeSqlEntity(tableName).getInsertSql(), data);
	}

	@Override
	public int update(String tableName, Map<String, Object> data, boolean needCommit) throws Exception {
		// Sets every non-key column present in data and picks the row by the primary-key values
		// read from the same map; key columns are never set.
		return commit(executeUpdate(takeSqlEntity(tableName).getUpdateSql(), data), needCommit);
	}

	@Override
	public int update(String tableName, Map<String, Object> data) throws Exception {
		return update(tableName, data, true);
	}

	@Override
	public int updateByCond(String tableName, Map<String, Object> data, Map<String, Object> cond,
			boolean needCommit) throws Exception {
		// The maps are nested under 'data' and 'cond' because the script reads data.x for SET and
		// cond.x for WHERE, so one column may appear in both.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("data", data);
		param.put("cond", cond);
		return commit(executeUpdate(takeSqlEntity(tableName).getUpdateByCondSql(), param), needCommit);
	}

	@Override
	public int updateByCond(String tableName, Map<String, Object> data, Map<String, Object> cond)
			throws Exception {
		return updateByCond(tableName, data, cond, true);
	}

	@Override
	public int delete(String tableName, Map<String, Object> data, boolean needCommit) throws Exception {
		// Deletes by primary key read from data; other entries of data are not used.
		return commit(executeDelete(takeSqlEntity(tableName).getDeleteSql(), data), needCommit);
	}

	@Override
	public int delete(String tableName, Map<String, Object> data) throws Exception {
		return delete(tableName, data, true);
	}

	@Override
	public int deleteByCond(String tableName, Map<String, Object> cond, boolean needCommit) throws Exception {
		// Every column present in cond is ANDed; an empty cond makes the where tag emit nothing,
		// so the delete covers every row.
		return commit(executeDelete(takeSqlEntity(tableName).getDeleteByCondSql(), cond), needCommit);
	}

	@Override
	public int deleteByCond(String tableName, Map<String, Object> cond) throws Exception {
		return deleteByCond(tableName, cond, true);
	}

	@Override
	public Map<String, Object> select(String tableName, Map<String, Object> cond, boolean forUpdate)
			throws Exception {
		SqlEntity sqlEntity = takeSqlEntity(tableName);
		// forUpdate true picks the row by primary key alone and ignores other entries, as
		// {id:1,note:other} still finding row 1 in the tests shows; false ANDs every given column.
		// executeSelectOne throws when more than one row matches.
		return executeSelectOne(forUpdate ? sqlEntity.getSelectSql() : sqlEntity.getSelectByCondSql(), cond);
	}

	@Override
	public Map<String, Object> select(String tableName, Map<String, Object> cond) throws Exception {
		// Defaults to the primary-key lookup.
		return select(tableName, cond, true);
	}

	@Override
	public List<Map<String, Object>> selectByCond(String tableName, Map<String, Object> cond, boolean forUpdate)
			throws Exception {
		SqlEntity sqlEntity = takeSqlEntity(tableName);
		// Same choice as select; with forUpdate true only key columns take part in the match.
		return executeSelect(forUpdate ? sqlEntity.getSelectSql() : sqlEntity.getSelectByCondSql(), cond);
	}

	@Override
	public List<Map<String, Object>> selectByCond(String tableName, Map<String, Object> cond) throws Exception {
		return selectByCond(tableName, cond, true);
	}

	private SqlEntity takeSqlEntity(String tableName) throws Exception {
		// Uses the inherited connName, so the structure is read from this DAO's own connection;
		// the tests show TableManager returns the same instance on repeat lookups.
		return TableManager.takeTableEntity(connName, tableName).getSqlEntity();
	}

	/**
	 * Commits only when asked and only if SqlSessionManager has the connection marked; the row
	 * count passes through unchanged either way.
	 */
	private int commit(int result, boolean needCommit) {
		if (needCommit) {
			SqlSessionManager.commit(connName);
		}
		return result;
	}
}
