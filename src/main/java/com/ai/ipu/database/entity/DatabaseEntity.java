/*
 * Indexes table structures by name in a raw map, so adding a table with a name already present
 * replaces the earlier one.
 */
package com.ai.ipu.database.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库：按表名保存表结构
 *
 */
public class DatabaseEntity {
	private final Map tables = new HashMap();

	public void putTables(TableEntity table) {
		tables.put(table.getName(), table);
	}

	public Map getTables() {
		return tables;
	}
}
