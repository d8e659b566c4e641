/*
 * Tests how MybatisUtil reads configured connections, the Druid pool options it sets, and
 * registering and unregistering a data source at runtime. The expected values, such as the 'test'
 * url and the 'oracle' database type, come from the test MyBatis configuration.
 */
package com.ai.ipu.database.uitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.database.dao.impl.SqlDao;
import com.ai.ipu.database.datasource.DataSourceEntity;
import com.alibaba.druid.pool.DruidDataSource;

import java.util.Map;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.Test;

public class MybatisUtilTest {
	private static final String URL = "jdbc:mysql://127.0.0.1:3306/test?useSSL=false&allowPublicKeyRetrieval=true";

	/**
	 * Builds a 'dyn' source on the test url with the given username and an empty password.
	 */
	private static DataSourceEntity entity(String username) {
		DataSourceEntity entity = new DataSourceEntity();
		entity.setName("dyn");
		entity.setUrl(URL);
		entity.setUsername(username);
		entity.setPassword("");
		return entity;
	}

	private static DruidDataSource druid(SqlSessionFactory factory) {
		// The session factory's environment data source is expected to be a DruidDataSource.
		return (DruidDataSource) factory.getConfiguration().getEnvironment().getDataSource();
	}

	@Test
	public void readsConfiguredConnections() throws Exception {
		Map<String, String> test = MybatisUtil.getDataSourceConfig().get("test");
		assertEquals(URL, test.get("url"));
		assertEquals("root", test.get("username"));
		assertEquals("", test.get("password"));
		assertTrue(MybatisUtil.getDataSourceList().contains("test"));
		assertEquals("mysql", MybatisUtil.getDatabaseType("test"));
		assertEquals("oracle", MybatisUtil.getDatabaseType("oracle"));
		// An unknown connection name gives a null database type rather than an error.
		assertNull(MybatisUtil.getDatabaseType("nosuch"));
	}

	@Test
	public void druidFactorySetsRemarksForOracleOnly() throws Exception {
		// The oracle connection gets the remarks connect property set to true; the mysql one has
		// none.
		assertEquals("true", druid(MybatisUtil.takeSqlSessionFactory("oracle")).getConnectProperties().getProperty("remarks"));
		assertNull(druid(MybatisUtil.takeSqlSessionFactory("test")).getConnectProperties().getProperty("remarks"));
	}

	@Test
	public void registeredConnectionWorksUntilUnregistered() throws Exception {
		// Registering makes the name usable at once by DAOs and sessions on this thread.
		MybatisUtil.registerDataSource("dyn", entity("root"));
		try {
			assertEquals(1, IpuDaoManager.takeDao(SqlDao.class, "dyn").executeSelect("select 1 a").size());
			DruidDataSource dataSource = (DruidDataSource) MybatisUtil.getDataSource(SqlSessionManager.takeSqlSession("dyn"));
			assertEquals(URL, dataSource.getUrl());
			assertTrue(MybatisUtil.getDataSourceList().contains("dyn"));

			// Registering the same name again replaces the source, so a factory taken afterwards
			// uses the new username.
			MybatisUtil.registerDataSource("dyn", entity("other"));
			assertEquals("other", druid(MybatisUtil.takeSqlSessionFactory("dyn")).getUsername());
		} finally {
			// Unregistering in finally keeps the name from leaking into other tests; afterwards,
			// taking its factory throws with the missing-configuration message.
			MybatisUtil.unregisterDataSource("dyn");
		}
		try {
			MybatisUtil.takeSqlSessionFactory("dyn");
			fail("unregistered");
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("无法获取数据库连接配置"));
		}
	}
}
