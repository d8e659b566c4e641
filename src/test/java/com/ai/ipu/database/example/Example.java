/*
 * Walks through a BasicDao on connection 'test'. It rebuilds a table, inserts two rows, updates
 * one by primary key, reads it back by key, and prints the first one-row page with its page count
 * and total. The update commits the session, which also commits the two pending inserts.
 */
package com.ai.ipu.database.example;

import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.database.dao.impl.BasicDao;
import com.ai.ipu.database.page.IpuPage;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes and reads a table through a BasicDao on the connection "test" of ipu-mybatis-config.xml.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		BasicDao dao = IpuDaoManager.takeDao(BasicDao.class, "test");
		dao.executeUpdate("drop table if exists example_user");
		dao.executeUpdate("create table example_user (id int primary key, name varchar(32), age int)");

		dao.insert("example_user", row(1, "Li Lei", 20));
		dao.insert("example_user", row(2, "Han Meimei", 21));
		Map<String, Object> change = new HashMap<String, Object>();
		change.put("id", 2);
		change.put("age", 22);
		// Only the key and age are given, so name is kept and age becomes 22.
		dao.update("example_user", change);

		Map<String, Object> key = new HashMap<String, Object>();
		key.put("id", 2);
		System.out.println("select: " + dao.select("example_user", key));

		// The first page of one row holds id 1; two rows in total give 2 pages.
		IpuPage<Map<String, Object>> page = (IpuPage<Map<String, Object>>) dao
				.executeSelect("select * from example_user order by id", 1, 1);
		System.out.println("page " + page.getPageNum() + " of " + page.getPages() + ", total " + page.getTotal()
				+ ": " + page);
	}

	private static Map<String, Object> row(int id, String name, int age) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("id", id);
		row.put("name", name);
		row.put("age", age);
		return row;
	}
}
