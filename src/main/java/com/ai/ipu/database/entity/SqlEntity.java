/*
 * Builds, once per table, the seven SQL texts the table DAO runs, most of them MyBatis dynamic
 * script texts. Each column gets an if guard, so only entries present in the parameter map reach
 * the statement. The update, delete and select by key use fixed primary-key conditions instead.
 */
package com.ai.ipu.database.entity;

import java.util.Arrays;
import java.util.List;

/**
 * 表的sql：只使用数据或条件中含有的列，值都以#{...}参数传入
 *
 */
public class SqlEntity {
	private final String insertSql;
	private final String updateSql;
	private final String updateByCondSql;
	private final String deleteSql;
	private final String deleteByCondSql;
	private final String selectSql;
	private final String selectByCondSql;

	public SqlEntity(TableEntity table) {
		String name = table.getName();
		// A table with no primary key gives an empty list, so the by-key texts get no where clause
		// at all.
		List<String> keys = Arrays.asList(table.getPrimaryKeys());
		StringBuilder insertColumns = new StringBuilder();
		StringBuilder insertValues = new StringBuilder();
		StringBuilder set = new StringBuilder();
		StringBuilder setByCond = new StringBuilder();
		StringBuilder whereByCond = new StringBuilder();
		StringBuilder where = new StringBuilder();
		for (String column : table.getColumns().keySet()) {
			// Guards on the whole parameter map; the trailing comma on each fragment is later
			// stripped by trim or set.
			String has = "<if test=\"_parameter.containsKey('" + column + "')\">";
			insertColumns.append(has).append(column).append(",</if>");
			insertValues.append(has).append("#{").append(column).append("},</if>");
			// Key columns are kept out of the plain update's SET because they select the row in
			// its WHERE.
			if (!keys.contains(column)) {
				set.append(has).append(column).append("=#{").append(column).append("},</if>");
			}
			setByCond.append("<if test=\"data.containsKey('").append(column).append("')\">")
					.append(column).append("=#{data.").append(column).append("},</if>");
			whereByCond.append("<if test=\"cond.containsKey('").append(column).append("')\">and ")
					.append(column).append("=#{cond.").append(column).append("} </if>");
			where.append(has).append("and ").append(column).append("=#{").append(column).append("} </if>");
		}
		StringBuilder whereByKey = new StringBuilder();
		// Joins the keys into a fixed condition; e.g. keys [id, code] give ' where id=#{id} and
		// code=#{code}'.
		for (String key : keys) {
			whereByKey.append(whereByKey.length() == 0 ? " where " : " and ").append(key).append("=#{")
					.append(key).append("}");
		}
		// trim wraps columns and values in parentheses and drops the last comma; e.g. data
		// {id:1,name:a} gives insert into t (id,name) values (?,?), in the column map's key order.
		insertSql = "<script>insert into " + name + " <trim prefix=\"(\" suffix=\")\" suffixOverrides=\",\">"
				+ insertColumns + "</trim> values <trim prefix=\"(\" suffix=\")\" suffixOverrides=\",\">"
				+ insertValues + "</trim></script>";
		updateSql = "<script>update " + name + " <set>" + set + "</set>" + whereByKey + "</script>";
		// If cond is empty, the where tag emits nothing, so every row is updated.
		updateByCondSql = "<script>update " + name + " <set>" + setByCond + "</set> <where>" + whereByCond
				+ "</where></script>";
		// The key-based delete and select are plain SQL rather than scripts; a key absent from the
		// map binds null and matches no row, and extra entries are ignored.
		deleteSql = "delete from " + name + whereByKey;
		deleteByCondSql = "<script>delete from " + name + " <where>" + where + "</where></script>";
		selectSql = "select * from " + name + whereByKey;
		selectByCondSql = "<script>select * from " + name + " <where>" + where + "</where></script>";
	}

	public String getInsertSql() {
		return insertSql;
	}

	public String getUpdateSql() {
		return updateSql;
	}

	public String getUpdateByCondSql() {
		return updateByCondSql;
	}

	public String getDeleteSql() {
		return deleteSql;
	}

	public String getDeleteByCondSql() {
		return deleteByCondSql;
	}

	public String getSelectSql() {
		return selectSql;
	}

	public String getSelectByCondSql() {
		return selectByCondSql;
	}
}
