/*
 * Runs raw SQL strings against a named connection through a SqlMapper fetched from
 * SqlSessionManager on every call. Reads return maps or lists. The pageNum/pageSize overloads wrap
 * PageHelper's page result in an IpuPage, while the RowBounds, selectFirst and selectOne overloads
 * cast the mapper to IpuSqlMapper. Every insert, update and delete calls
 * SqlSessionManager.saveNeedCommit for the connection name before it executes. Whether
 * mybatisConfig was set at construction decides which SqlSessionManager lookup takeSqlMapper uses.
 */
package com.ai.ipu.database.dao.impl;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.dao.ISqlDao;
import com.ai.ipu.database.page.IpuPage;
import com.ai.ipu.database.sql.IpuSqlMapper;
import com.github.abel533.sql.SqlMapper;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;

/**
 * sql操作
 *
 */
public class SqlDao extends AbstractDao implements ISqlDao {
	public SqlDao(String connName) throws IOException {
		super(connName);
	}

	public SqlDao(String mybatisConfig, String connName) throws IOException {
		super(mybatisConfig, connName);
	}

	/**
	 * 查询一个结果，结果集只取返回结果的第一列的第一个值
	 * 
	 * @param sql
	 * @return
	 */
	@Override
	public Map<String, Object> executeSelectFirst(String sql) throws Exception {
		// The cast throws ClassCastException unless SqlSessionManager hands back an IpuSqlMapper,
		// and the same holds for every other cast in this class.
		IpuSqlMapper sqlMapper = (IpuSqlMapper) takeSqlMapper();
		return sqlMapper.selectFirst(sql);
	}

	/**
	 * 查询一个结果，结果集只取返回结果的第一列的第一个值
	 * 
	 * @param sql
	 * @param param
	 * @return
	 */
	@Override
	public Map<String, Object> executeSelectFirst(String sql, Map<String, Object> param)
			throws Exception {
		IpuSqlMapper sqlMapper = (IpuSqlMapper) takeSqlMapper();
		return sqlMapper.selectFirst(sql, param);
	}

	/**
	 * 查询一个结果
	 * 
	 * @param sql
	 * @return
	 */
	@Override
	public Map<String, Object> executeSelectOne(String sql) throws Exception {
		IpuSqlMapper sqlMapper = (IpuSqlMapper) takeSqlMapper();
		return sqlMapper.selectOne(sql);
	}

	/**
	 * 查询一个结果
	 * 
	 * @param sql
	 * @param param
	 * @return
	 */
	@Override
	public Map<String, Object> executeSelectOne(String sql, Map<String, Object> param)
			throws Exception {
		IpuSqlMapper sqlMapper = (IpuSqlMapper) takeSqlMapper();
		return sqlMapper.selectOne(sql, param);
	}

	/**
	 * 查询多个结果
	 * 
	 * @param sql
	 * @return
	 */
	@Override
	public List<Map<String, Object>> executeSelect(String sql) throws Exception {
		SqlMapper sqlMapper = takeSqlMapper();
		return sqlMapper.selectList(sql);
	}

	/**
	 * 查询多个结果
	 * 
	 * @param sql
	 * @param pageNum
	 *            查询的页数
	 * @param pageSize
	 *            每页的记录数目
	 * @return 调用该方法后，会返回IpuPage对象
	 */
	@Override
	public List<Map<String, Object>> executeSelect(String sql, int pageNum, int pageSize)
			throws Exception {
		try {
			SqlMapper sqlMapper = takeSqlMapper();
			// startPage stores paging for the calling thread and applies it to the next query, so
			// nothing else may query between this call and selectList; pageNum is 1-based, so
			// pageNum 2 with pageSize 10 asks for rows 11 to 20.
			PageHelper.startPage(pageNum, pageSize);
			// With paging active PageHelper returns its Page list type, which is why this cast
			// holds and why IpuPage can be built from it.
			Page<Map<String, Object>> page = (Page) sqlMapper.selectList(sql);
			if (page == null) {
				return null;
			}
			return new IpuPage<Map<String, Object>>(page);
		} finally {
			// Clearing in finally keeps the paging setting from reaching the thread's next query
			// when selectList throws or the method returns early.
			PageHelper.clearPage();
		}
	}

	/**
	 * 查询
	 * 
	 * @param sql
	 * @param rowBounds
	 * @return List<Map < String, Object>>
	 */
	@Override
	public List<Map<String, Object>> executeSelect(String sql, RowBounds rowBounds)
			throws Exception {
		IpuSqlMapper sqlMapper = (IpuSqlMapper) takeSqlMapper();
		// No PageHelper state is set here; the RowBounds is handed to IpuSqlMapper as it is.
		return sqlMapper.selectList(sql, rowBounds);
	}

	/**
	 * 查询多个结果
	 * 
	 * @param sql
	 * @param param
	 * @return
	 */
	@Override
	public List<Map<String, Object>> executeSelect(String sql, Map<String, Object> param)
			throws Exception {
		SqlMapper sqlMapper = takeSqlMapper();
		return sqlMapper.selectList(sql, param);
	}

	/**
	 * 查询
	 *
	 * @param sql
	 * @param param
	 * @param rowBounds
	 * @return List<Map < String, Object>>
	 */
	@Override
	public List<Map<String, Object>> executeSelect(String sql, Map<String, Object> param, RowBounds rowBounds)
			throws Exception {
		IpuSqlMapper sqlMapper = (IpuSqlMapper) takeSqlMapper();
		return sqlMapper.selectList(sql, param, rowBounds);
	}

	@Override
	public List<Map<String, Object>> executeSelect(String sql, Map<String, Object> param, int pageNum, int pageSize) throws Exception {
		try {
			SqlMapper sqlMapper = takeSqlMapper();

			// Same thread-local paging sequence as the overload without param, with param bound
			// into the SQL.
			PageHelper.startPage(pageNum, pageSize);
			Page<Map<String, Object>> page = (Page) sqlMapper.selectList(sql, param);
			if (page == null) {
				return null;
			}
			return new IpuPage<>(page);
		} finally {
			PageHelper.clearPage();
		}
	}

	/**
	 * 更新
	 * 
	 * @param sql
	 * @return
	 */
	public int executeUpdate(String sql) throws Exception {
		SqlMapper sqlMapper = takeSqlMapper();
		// The connection is flagged through saveNeedCommit before the statement runs, so the flag
		// is set even if the update then throws; the other write methods follow the same order.
		SqlSessionManager.saveNeedCommit(connName);
		return sqlMapper.update(sql);
	}

	/**
	 * 更新
	 * 
	 * @param sql
	 * @param param
	 * @return
	 */
	public int executeUpdate(String sql, Map<String, Object> param) throws Exception {
		SqlMapper sqlMapper = takeSqlMapper();
		SqlSessionManager.saveNeedCommit(connName);
		return sqlMapper.update(sql, param);
	}

	/**
	 * 插入
	 * 
	 * @param sql
	 * @return
	 */
	public int executeInsert(String sql) throws Exception {
		SqlMapper sqlMapper = takeSqlMapper();
		SqlSessionManager.saveNeedCommit(connName);
		return sqlMapper.insert(sql);
	}

	/**
	 * 插入
	 * 
	 * @param sql
	 * @param param
	 * @return
	 */
	public int executeInsert(String sql, Map<String, Object> param) throws Exception {
		SqlMapper sqlMapper = takeSqlMapper();
		SqlSessionManager.saveNeedCommit(connName);
		return sqlMapper.insert(sql, param);
	}

	/**
	 * 删除
	 * 
	 * @param sql
	 * @return
	 */
	public int executeDelete(String sql) throws Exception {
		SqlMapper sqlMapper = takeSqlMapper();
		SqlSessionManager.saveNeedCommit(connName);
		return sqlMapper.delete(sql);
	}

	/**
	 * 删除
	 * 
	 * @param sql
	 * @param param
	 * @return
	 */
	public int executeDelete(String sql, Map<String, Object> param) throws Exception {
		SqlMapper sqlMapper = takeSqlMapper();
		SqlSessionManager.saveNeedCommit(connName);
		return sqlMapper.delete(sql, param);
	}

	/**
	 * 获取sqlMapper
	 * 
	 * @return sqlMapper
	 * @throws Exception
	 */
	protected SqlMapper takeSqlMapper() throws Exception {
		// A null mybatisConfig, set by the one-argument constructor, selects SqlSessionManager's
		// lookup by connection name alone; otherwise the config path is passed as well.
		if (getMybatisConfig() == null) {
			return SqlSessionManager.takeSqlMapper(connName);
		} else {
			return SqlSessionManager.takeSqlMapper(getMybatisConfig(), connName);
		}
	}
}
