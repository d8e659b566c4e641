package com.ai.ipu.database.dao;

import java.util.List;
import java.util.Map;

/**
 * 数据库表DQL专用接口
 * 
 * 
 */
public interface ITableDqlDao {
	/**
	 * 根据条件查询某条数据
	 * 
	 * @param tableName
	 * @param cond
	 *            查询条件
	 * @param forUpdate
	 *            是否根据主键查询 true:按主键查询，主键优先级最高，其余条件不进行匹配
	 *            false:按普通条件查询，主键不用在条件中且与其余条件一起匹配
	 * @return Map<String, Object> 查询结果
	 * @throws Exception
	 */
	public Map<String, Object> select(String tableName, Map<String, Object> cond, boolean forUpdate)
			throws Exception;

	/**
	 * 根据主键查询某条数据
	 * 
	 * @param tableName
	 * @param cond
	 *            查询条件
	 * @return Map<String, Object> 查询结果
	 * @throws Exception
	 */
	public Map<String, Object> select(String tableName, Map<String, Object> cond)
			throws Exception;

	/**
	 * 根据动态条件查询数据
	 * 
	 * @param tableName
	 * @param cond
	 *            查询条件
	 * @param forUpdate
	 *            是否按主键查询 true:按主键查询，主键优先级最高，其余条件不进行匹配
	 *            false:按普通条件查询，主键不用在条件中且与其余条件一起匹配
	 * @return List<Map<String, Object>> 查询结果
	 * @throws Exception
	 */
	public List<Map<String, Object>> selectByCond(String tableName, Map<String, Object> cond,
			boolean forUpdate) throws Exception;

	/**
	 * 根据主键动态查询数据
	 * 
	 * @param tableName
	 * @param cond
	 *            查询条件
	 * @return List<Map<String, Object>> 查询结果
	 * @throws Exception
	 */
	public List<Map<String, Object>> selectByCond(String tableName, Map<String, Object> cond)
			throws Exception;
}
