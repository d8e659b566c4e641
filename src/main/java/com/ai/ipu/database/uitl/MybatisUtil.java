/*
 * Builds MyBatis SqlSessionFactory instances and caches them by connection name, taking the
 * environment whose id equals that name from an XML config. When the config has no such
 * environment, it falls back to a configuration rendered from a Mustache template. That template
 * draws on the data sources registered at runtime. Registration, unregistration and the fallback
 * build all run under the MybatisUtil class lock, and a thread-local records the last connection
 * name requested on each thread.
 */
package com.ai.ipu.database.uitl;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.database.datasource.DataSourceEntity;
import com.ai.ipu.database.datasource.MybatisDataSourceConfig;
import com.ai.ipu.database.mustache.MustacheTemplateEngine;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

public class MybatisUtil {
	private static final String CONFIG_FILE = "ipu-mybatis-config.xml";
	/**
	 * One factory per connection name, built from the XML config; filled under the class lock and
	 * read without it, so it is a concurrent map.
	 */
	private static Map<String, SqlSessionFactory> sqlSessionFactories = new ConcurrentHashMap<String, SqlSessionFactory>();

	/**
	 * Set on every takeSqlSessionFactory call, whether cached or not; getDataSourceName reads it
	 * back on the same thread and gets null before any call.
	 */
	private static final ThreadLocal<String> dataSourceName = new ThreadLocal<String>();
	/**
	 * Runtime data sources keyed by connection name; this plain HashMap is only touched while the
	 * class lock is held.
	 */
	private static final Map<String, DataSourceEntity> dataSources = new HashMap<String, DataSourceEntity>();

	/**
	 * Template-built factories keyed by connection name; an entry is dropped whenever its name is
	 * registered or unregistered, so the next lookup renders the template again.
	 */
	private static Map<String, SqlSessionFactory> defineSqlSessionFactories = new HashMap<String, SqlSessionFactory>();

	public static SqlSessionFactory takeSqlSessionFactory(String configFile, String connName) throws IOException {
		dataSourceName.set(connName);

		// Double-checked lookup: the unlocked read serves cached names, and the second read under
		// the lock stops two threads from both building the same factory.
		if (sqlSessionFactories.get(connName) == null) {
			synchronized (MybatisUtil.class) {
				if (sqlSessionFactories.get(connName) == null) {
					Reader reader;
					if (configFile == null) {
						reader = Resources.getResourceAsReader(CONFIG_FILE);
					} else {
						reader = Resources.getResourceAsReader(configFile);
					}
					// The second argument selects the environment by id; a name that is absent
					// from the XML leaves the configuration without an environment.
					SqlSessionFactory sqlSessionFactory = new SqlSessionFactoryBuilder().build(reader, connName);
					if (sqlSessionFactory.getConfiguration().getEnvironment() == null) {// 这里判断是否获取到了对应名称的数据源，若没有则使用自定义的数据源
						// The fallback factory is not put in sqlSessionFactories, so each later
						// call for this name parses the XML again before it reaches the fallback
						// cache.
						return takeDefineSqlSessionFactory(connName);
					}
					sqlSessionFactories.put(connName, sqlSessionFactory);
				}
			}
		}

		return sqlSessionFactories.get(connName);
	}

	public static SqlSessionFactory takeSqlSessionFactory( String connName) throws IOException {
		return takeSqlSessionFactory( null, connName);
	}

	public static DataSource getDataSource(SqlSession sqlSession) {
		return sqlSession.getConfiguration().getEnvironment().getDataSource();
	}

	public static String getConnName(SqlSession sqlSession) {
		return sqlSession.getConfiguration().getEnvironment().getId();
	}

	/**
	 * Must run with the class lock held, as it does when takeSqlSessionFactory calls it, because
	 * it reads and writes the plain maps above.
	 */
	private static SqlSessionFactory takeDefineSqlSessionFactory(String connName) {
		if (defineSqlSessionFactories.get(connName) != null) {
			return defineSqlSessionFactories.get(connName);
		}

		if (dataSources.get(connName) == null) {
			IpuUtility.error(connName + "无法获取数据库连接配置");
		}

		// Every registered data source goes into the template, not only connName; the builder then
		// picks connName's environment out of the rendered XML.
		List<Map<String, String>> configs = new ArrayList<Map<String, String>>();
		for (DataSourceEntity dataSource : dataSources.values()) {
			Map<String, String> config = new HashMap<String, String>();
			config.put("name", dataSource.getName());
			config.put("url", dataSource.getUrl());
			config.put("username", dataSource.getUsername());
			config.put("password", dataSource.getPassword());
			configs.add(config);
		}

		Map<String, List<Map<String, String>>> data = new HashMap<String, List<Map<String, String>>>();
		data.put("datasources", configs);

		InputStream in = MybatisUtil.class.getClassLoader().getResourceAsStream("db/ipu-database-templates.xml");
		String context = null;
		try {
			context = MustacheTemplateEngine.render(in, data);
		} catch (Exception e) {
			IpuUtility.error(e);
		}

		SqlSessionFactory defineSqlSessionFactory = new SqlSessionFactoryBuilder().build(new StringReader(context), connName);
		if (defineSqlSessionFactory.getConfiguration().getEnvironment() == null) {
			IpuUtility.error(connName + "无法获取数据库连接配置");
		}
		defineSqlSessionFactories.put(connName, defineSqlSessionFactory);

		return defineSqlSessionFactories.get(connName);
	}

	public static synchronized void registerDataSource(String connName, DataSourceEntity dataSource) {
		dataSources.put(connName, dataSource);
		defineSqlSessionFactories.remove(connName);
	}

	public static synchronized void unregisterDataSource(String connName) {
		dataSources.remove(connName);
		defineSqlSessionFactories.remove(connName);
	}

	/**
	 * 获取数据源配置
	 * 
	 * @return 数据源配置
	 */
	public static Map<String, Map<String, String>> getDataSourceConfig() throws Exception {
		return MybatisDataSourceConfig.getInstance(CONFIG_FILE).getDataSourceConfig();
	}

	/**
	 * 获取数据源列表
	 * 
	 * @return 数据源列表
	 */
	public static synchronized List<String> getDataSourceList() throws Exception {
		List<String> dataSourceList = MybatisDataSourceConfig.getInstance(CONFIG_FILE).getDataSourceList();
		for (DataSourceEntity dataSource : dataSources.values()) {
			dataSourceList.add(dataSource.getName());
		}
		return dataSourceList;
	}

	/**
	 * 数据库类别
	 */
	public static String getDatabaseType(String connName) throws Exception {
		return MybatisDataSourceConfig.getInstance(CONFIG_FILE).getDatabaseType(connName);
	}

	public static String getDataSourceName() {
		return dataSourceName.get();
	}

}
