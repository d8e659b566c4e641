/*
 * Base for DAOs that holds a connection name and an optional MyBatis config path. The static block
 * registers the module's message resource once, when the class is first loaded, before any
 * subclass instance exists.
 */
package com.ai.ipu.database.dao.impl;

import com.ai.ipu.basic.util.IpuUtility;

import java.io.IOException;

/**
 * 数据库访问基础类
 *
 */
public abstract class AbstractDao {
	protected final String mybatisConfig;
	protected final String connName;

	static {
		IpuUtility.registerCode("com/ai/ipu/database/exception_messages");
	}

	public AbstractDao(String connName) throws IOException {
		this.connName = connName;
		// A null config path makes SqlDao.takeSqlMapper use the lookup by connection name alone.
		this.mybatisConfig = null;
	}

	public AbstractDao(String mybatisConfig, String connName) throws IOException {
		this.mybatisConfig = mybatisConfig;
		this.connName = connName;
	}

	public String getMybatisConfig() {
		return mybatisConfig;
	}

}
