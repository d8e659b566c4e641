/*
 * Holds one table's name, primary-key names, columns keyed by name, and the SqlEntity built from
 * them. The setters let the structure be filled in after construction. Keys and columns must be
 * set before a SqlEntity is built from the table, because its constructor reads both.
 */
package com.ai.ipu.database.entity;

import java.util.Map;

/**
 * 数据库表结构：表名、主键、列及该表的sql
 *
 */
public class TableEntity {
	private String name;
	private String[] primaryKeys;
	private Map<String, ColumnEntity> columns;
	private SqlEntity sqlEntity;

	public TableEntity(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getPrimaryKeys() {
		return primaryKeys;
	}

	public void setPrimaryKeys(String[] primaryKeys) {
		this.primaryKeys = primaryKeys;
	}

	public Map<String, ColumnEntity> getColumns() {
		return columns;
	}

	public void setColumns(Map<String, ColumnEntity> columns) {
		this.columns = columns;
	}

	public SqlEntity getSqlEntity() {
		return sqlEntity;
	}

	public void setSqlEntity(SqlEntity sqlEntity) {
		this.sqlEntity = sqlEntity;
	}
}
