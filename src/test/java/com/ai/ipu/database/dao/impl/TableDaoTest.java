/*
 * Tests the table-name DAO methods, the cached table structure and the MySQL dialect on connection
 * 'test'. The four-column table is rebuilt before each test with two rows. Row 1 sets every column
 * plus a non-column key, which the insert ignores; row 2 leaves status at its default of 7. Writes
 * are checked with OtherConnection, which sees only committed data. One test switches on
 * upper-case column names through the system property.
 */
package com.ai.ipu.database.dao.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.database.OtherConnection;
import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.database.dialect.MysqlDialectImpl;
import com.ai.ipu.database.entity.TableEntity;
import com.ai.ipu.database.uitl.TableManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class TableDaoTest {
	private static final String T = "table_dao_t";
	private static final String COUNT = "select count(*) from " + T;
	private BasicDao dao;

	/**
	 * A minimal business DAO, used only to check that IpuDaoManager builds one and gives it a
	 * working BasicDao.
	 */
	public static class UserDao extends AbstractBizDao {
		public UserDao(String connName) throws IOException {
			super(connName);
		}
	}

	@Before
	public void createTable() throws Exception {
		dao = IpuDaoManager.takeDao(BasicDao.class, "test");
		dao.executeUpdate("drop table if exists " + T);
		dao.executeUpdate("create table " + T + " (id int primary key, name varchar(10) comment '名字',"
				+ " note varchar(10) null, status int not null default 7)");
		// 'nosuch' is not a column, so the generated insert leaves it out.
		dao.insert(T, map("id", 1, "name", "a", "note", "n", "status", 1, "nosuch", "x"));
		// Status is left out, so the column default 7 applies; neither insert is committed yet.
		dao.insert(T, map("id", 2, "name", "b", "note", "n"));
	}

	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Reads the arguments as key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void writesByKeyAndByCondition() throws Exception {
		// The two seed rows are still uncommitted, so the other connection sees none.
		assertEquals(0, OtherConnection.count(COUNT));
		// The update commits the session, which also commits the pending inserts, so both rows
		// appear.
		assertEquals(1, dao.update(T, map("id", 2, "name", "b2")));
		assertEquals(2, OtherConnection.count(COUNT));
		// The name becomes b2 while note and the default status stay; the key id is matched, not
		// set.
		assertEquals(map("id", 2, "name", "b2", "note", "n", "status", 7), dao.select(T, map("id", 2)));

		// Only row 1 has note 'n' and name 'a', so exactly one row gets status 9.
		assertEquals(1, dao.updateByCond(T, map("status", 9), map("note", "n", "name", "a")));
		assertEquals(9, dao.select(T, map("id", 1)).get("status"));

		// needCommit false leaves the change pending until the explicit commit below.
		assertEquals(1, dao.update(T, map("id", 1, "note", "m"), false));
		assertEquals(0, OtherConnection.count(COUNT + " where note = 'm'"));
		SqlSessionManager.commit("test");
		assertEquals(1, OtherConnection.count(COUNT + " where note = 'm'"));

		// Delete by key removes row 1, and delete by condition matches row 2 on note 'n' and
		// status 7; both commit, leaving no rows.
		assertEquals(1, dao.delete(T, map("id", 1)));
		assertEquals(1, dao.deleteByCond(T, map("note", "n", "status", 7)));
		assertEquals(0, OtherConnection.count(COUNT));
	}

	@Test
	public void selectsByKeyOrByEveryCondition() throws Exception {
		// false ANDs the given columns, and note 'n' matches both rows.
		assertEquals(2, dao.selectByCond(T, map("note", "n"), false).size());
		// true looks up by key alone, so note 'other' is ignored and row 1 is found; the
		// two-argument form does the same.
		assertEquals(1, dao.selectByCond(T, map("id", 1, "note", "other"), true).size());
		assertEquals(1, dao.selectByCond(T, map("id", 1, "note", "other")).size());
		// ANDing id 1 with note 'other' matches nothing.
		assertTrue(dao.selectByCond(T, map("id", 1, "note", "other"), false).isEmpty());
		assertEquals("a", dao.select(T, map("id", 1, "note", "other")).get("name"));
		// Both rows have note 'n' but only row 2 has status 7, so the one-row read succeeds.
		assertEquals(2, dao.select(T, map("note", "n", "status", 7), false).get("id"));
		// A key with no row gives null.
		assertNull(dao.select(T, map("id", 3)));
	}

	@Test
	public void tableEntityCarriesColumnsAndIsCached() throws Exception {
		TableEntity table = TableManager.takeTableEntity("test", T);
		// The key, comment, nullability and type name come from the database metadata.
		assertArrayEquals(new String[] { "id" }, table.getPrimaryKeys());
		assertTrue(table.getColumns().get("id").isKey());
		assertFalse(table.getColumns().get("name").isKey());
		assertEquals("名字", table.getColumns().get("name").getComment());
		assertTrue(table.getColumns().get("note").isNullable());
		assertFalse(table.getColumns().get("status").isNullable());
		assertEquals("VARCHAR", table.getColumns().get("note").getTypeName());
		// The second lookup returns the same cached instance.
		assertSame(table, TableManager.takeTableEntity("test", T));
	}

	@Test
	public void mysqlDialectReadsKeysAndComments() throws Exception {
		MysqlDialectImpl dialect = new MysqlDialectImpl();
		assertArrayEquals(new String[] { "id" }, dialect.takePrimaryKeys("test", T));
		assertEquals("名字", dialect.takeColumnComments("test", T).get("name"));
	}

	@Test
	public void sameTableNameInAnotherDatabaseIsLeftOut() throws Exception {
		// A same-named table with other columns in another database must not mix into the keys or
		// columns read for the connection's own table.
		dao.executeUpdate("create database if not exists table_dao_other");
		dao.executeUpdate("drop table if exists table_dao_other.schema_t");
		dao.executeUpdate("create table table_dao_other.schema_t (other_id int primary key, other int)");
		dao.executeUpdate("drop table if exists schema_t");
		dao.executeUpdate("create table schema_t (id int primary key)");
		TableEntity table = TableManager.takeTableEntity("test", "schema_t");
		assertArrayEquals(new String[] { "id" }, table.getPrimaryKeys());
		assertEquals(1, table.getColumns().size());
		MysqlDialectImpl dialect = new MysqlDialectImpl();
		assertArrayEquals(new String[] { "id" }, dialect.takePrimaryKeys("test", "schema_t"));
		assertEquals(1, dialect.takeColumnComments("test", "schema_t").size());
	}

	@Test
	public void bizDaoReadsThroughItsBasicDao() throws Exception {
		UserDao userDao = IpuDaoManager.takeDao(UserDao.class, "test");
		assertEquals("b", userDao.getBasicDao().select(T, map("id", 2)).get("name"));
	}

	@Test
	public void upperCaseColumnNames() throws Exception {
		dao.executeUpdate("drop table if exists upper_t");
		dao.executeUpdate("create table upper_t (id int primary key, name varchar(10))");
		// upper_t is looked up for the first time here, so its cached structure is built with the
		// property set. The finally clears the property so later tests see the default.
		System.setProperty("ipu.database.uppercaseSupport", "true");
		try {
			TableEntity table = TableManager.takeTableEntity("test", "upper_t");
			assertArrayEquals(new String[] { "ID" }, table.getPrimaryKeys());
			assertTrue(table.getColumns().containsKey("NAME"));
			// Map keys must match the upper-case column names for the insert's guards to pass; the
			// row read back is keyed by the labels the database returns, here lower case.
			assertEquals(1, dao.insert("upper_t", map("ID", 1, "NAME", "u")));
			assertEquals("u", dao.select("upper_t", map("ID", 1)).get("name"));
		} finally {
			System.clearProperty("ipu.database.uppercaseSupport");
		}
	}
}
