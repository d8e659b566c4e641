/*
 * Tests the SqlDao execute methods on connection 'test' against a five-row table rebuilt before
 * each test. They cover plain and parameterised selects, single-row and first-value reads,
 * PageHelper paging, RowBounds, and when writes become visible. OtherConnection counts rows on a
 * separate JDBC connection, so it sees only what the DAO's thread session has committed.
 */
package com.ai.ipu.database.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.ipu.database.OtherConnection;
import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.database.page.IpuPage;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.exceptions.TooManyResultsException;
import org.apache.ibatis.session.RowBounds;
import org.junit.Before;
import org.junit.Test;

public class SqlDaoTest {
	private static final String ALL = "select * from sql_dao_t order by id";
	private SqlDao dao;

	@Before
	public void createTable() throws Exception {
		dao = IpuDaoManager.takeDao(SqlDao.class, "test");
		dao.executeUpdate("drop table if exists sql_dao_t");
		dao.executeUpdate("create table sql_dao_t (id int primary key, kind varchar(10))");
		dao.executeInsert("insert into sql_dao_t values (1, 'a'), (2, 'a'), (3, 'b'), (4, 'b'), (5, 'b')");
		// Commits the seed rows so a separate connection sees all five before each test starts.
		SqlSessionManager.commit("test");
	}

	private static Map<String, Object> kind(String kind) {
		// Builds the single-entry parameter map that #{kind} binds against.
		return Collections.<String, Object>singletonMap("kind", kind);
	}

	private static int id(List<Map<String, Object>> rows, int index) {
		// The id comes back as some Number subtype, so it is narrowed through Number.
		return ((Number) rows.get(index).get("id")).intValue();
	}

	@Test
	public void selectsWithAndWithoutParam() throws Exception {
		assertEquals(5, dao.executeSelect(ALL).size());
		assertEquals(3, dao.executeSelect("select * from sql_dao_t where kind = #{kind}", kind("b")).size());
		// A BasicDao on the same connection reads the same table; index 2 of the ordered rows is
		// id 3.
		assertEquals(3, id(IpuDaoManager.takeDao(BasicDao.class, "test").executeSelect(ALL), 2));
	}

	@Test
	public void selectOneAllowsOneRow() throws Exception {
		assertEquals(1, dao.executeSelectOne("select * from sql_dao_t where id = 1").get("id"));
		try {
			// Kind 'a' matches ids 1 and 2, so the one-row read throws TooManyResultsException.
			dao.executeSelectOne("select * from sql_dao_t where kind = #{kind}", kind("a"));
			fail("two rows");
		} catch (TooManyResultsException expected) {
		}
	}

	@Test
	public void selectFirstTakesFirstColumnOfFirstRow() throws Exception {
		// Only the first column is kept under its label: count(*) aliased cnt gives 5 as a Long,
		// and max(id) is dropped.
		Map<String, Object> count = dao.executeSelectFirst("select count(*) cnt, max(id) from sql_dao_t");
		assertEquals(Collections.singletonMap("cnt", 5L), count);
		// Ordered by id, the first 'b' row is id 3, and only its kind column is returned.
		Map<String, Object> first = dao.executeSelectFirst("select kind, id from sql_dao_t where kind = #{kind} order by id",
				kind("b"));
		assertEquals(Collections.singletonMap("kind", "b"), first);
		// No matching row yields null.
		assertNull(dao.executeSelectFirst("select id from sql_dao_t where id > 9"));
	}

	@Test
	public void pagesCarryRowsAndTotals() throws Exception {
		// Page 2 with 2 rows per page over five ordered rows holds ids 3 and 4; a total of 5 in
		// pages of 2 gives 3 pages.
		IpuPage<Map<String, Object>> page = (IpuPage<Map<String, Object>>) dao.executeSelect(ALL, 2, 2);
		assertEquals(2, page.size());
		assertEquals(3, id(page, 0));
		assertEquals(2, page.getPageNum());
		assertEquals(5, page.getTotal());
		assertEquals(3, page.getPages());

		// The three 'b' rows are ids 3, 4 and 5, so page 2 of size 2 holds only id 5, and the
		// total counts the filtered rows.
		page = (IpuPage<Map<String, Object>>) dao.executeSelect(
				"select * from sql_dao_t where kind = #{kind} order by id", kind("b"), 2, 2);
		assertEquals(1, page.size());
		assertEquals(5, id(page, 0));
		assertEquals(3, page.getTotal());
	}

	@Test
	public void rowBoundsSkipAndLimit() throws Exception {
		// Offset 1 and limit 2 skip id 1 and return ids 2 and 3.
		List<Map<String, Object>> rows = dao.executeSelect(ALL, new RowBounds(1, 2));
		assertEquals(2, rows.size());
		assertEquals(2, id(rows, 0));
		assertEquals(3, id(rows, 1));
		// Offset 2 into the 'b' rows 3, 4 and 5 leaves only id 5, even with a limit of 5.
		rows = dao.executeSelect("select * from sql_dao_t where kind = #{kind} order by id", kind("b"),
				new RowBounds(2, 5));
		assertEquals(1, rows.size());
		assertEquals(5, id(rows, 0));
	}

	@Test
	public void failedPagedQueryLeavesNextQueryUnpaged() throws Exception {
		try {
			// A malformed script fails during the paged query. The next plain query must not pick
			// up leftover paging, so it returns all five rows in a plain list.
			dao.executeSelect("<script>select * from sql_dao_t where</if></script>", kind("a"), 1, 2);
			fail("malformed script");
		} catch (RuntimeException expected) {
		}
		List<Map<String, Object>> rows = dao.executeSelect(ALL);
		assertFalse(rows instanceof IpuPage);
		assertEquals(5, rows.size());
	}

	@Test
	public void writesLastAfterCommit() throws Exception {
		// Inserts id 6 as 'c', changes ids 1 and 2 to 'c', and deletes the three 'b' rows. The
		// DAO's session sees these changes, but the other connection still counts five committed
		// rows that are not 'c'.
		assertEquals(1, dao.executeInsert("insert into sql_dao_t values (6, 'c')"));
		assertEquals(2, dao.executeUpdate("update sql_dao_t set kind = 'c' where kind = #{kind}", kind("a")));
		assertEquals(3, dao.executeDelete("delete from sql_dao_t where kind = 'b'"));
		assertEquals(5, OtherConnection.count("select count(*) from sql_dao_t where kind <> 'c'"));
		// After the commit only ids 1, 2 and 6 remain, all of kind 'c'.
		SqlSessionManager.commit("test");
		assertEquals(0, OtherConnection.count("select count(*) from sql_dao_t where kind <> 'c'"));
		assertEquals(3, OtherConnection.count("select count(*) from sql_dao_t"));
	}

	@Test
	public void commitLeavesUnmarkedSessionAlone() throws Exception {
		// Writing through the raw mapper does not mark the connection, so commit leaves the row
		// uncommitted and the other connection cannot see id 7.
		SqlSessionManager.takeSqlMapper("test").insert("insert into sql_dao_t values (7, 'c')");
		SqlSessionManager.commit("test");
		assertEquals(0, OtherConnection.count("select count(*) from sql_dao_t where id = 7"));
		// Rolling back the same thread session discards id 7, so the DAO no longer finds it
		// either.
		SqlSessionManager.takeSqlSession("test").rollback(true);
		assertTrue(dao.executeSelect("select * from sql_dao_t where id = 7").isEmpty());
	}
}
