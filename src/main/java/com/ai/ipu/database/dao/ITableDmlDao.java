package com.ai.ipu.database.dao;

import java.util.Map;

/**
 * 数据库表DML专用接口
 *
 */
public interface ITableDmlDao {
    /**
     * 保存数据，不提交事务
     *
     * @param tableName
     * @param data 数据
     * @return int 影响记录数
     * @throws Exception
     */
    int insert(String tableName, Map<String, Object> data) throws Exception;

    /**
     * 更新数据
     *
     * @param tableName
     * @param data 数据
     * @param needCommit 是否需要提交事务 true:提交 false:不提交
     * @return int 影响记录数
     * @throws Exception
     */
    int update(String tableName, Map<String, Object> data, boolean needCommit) throws Exception;

    /**
     * 更新数据，提交事务
     *
     * @param tableName
     * @param data 数据
     * @return int 影响记录数
     * @throws Exception
     */
    int update(String tableName, Map<String, Object> data) throws Exception;

    /**
     * 根据条件更新数据
     *
     * @param tableName
     * @param data 数据
     * @param cond 更新条件
     * @param needCommit 是否需要提交事务 true:提交 false:不提交
     * @return int 影响记录数
     * @throws Exception
     */
    int updateByCond(String tableName, Map<String, Object> data, Map<String, Object> cond, boolean needCommit)
            throws Exception;

    /**
     * 根据条件更新数据，提交事务
     *
     * @param tableName
     * @param data 数据
     * @param cond 更新条件
     * @return int 影响记录数
     * @throws Exception
     */
    int updateByCond(String tableName, Map<String, Object> data, Map<String, Object> cond) throws Exception;

    /**
     * 根据主键删除数据
     *
     * @param tableName
     * @param data 数据
     * @param needCommit 是否需要提交事务 true:提交 false:不提交
     * @return int 影响记录数
     * @throws Exception
     */
    int delete(String tableName, Map<String, Object> data, boolean needCommit) throws Exception;

    /**
     * 根据主键删除数据，提交事务
     *
     * @param tableName
     * @param data 数据
     * @return int 影响记录数
     * @throws Exception
     */
    int delete(String tableName, Map<String, Object> data) throws Exception;

    /**
     * 根据条件删除数据
     *
     * @param tableName
     * @param cond 删除条件
     * @param needCommit 是否需要提交事务 true:提交 false:不提交
     * @return int 影响记录数
     * @throws Exception
     */
    int deleteByCond(String tableName, Map<String, Object> cond, boolean needCommit) throws Exception;

    /**
     * 根据条件删除数据，提交事务
     *
     * @param tableName
     * @param cond 删除条件
     * @return int 影响记录数
     * @throws Exception
     */
    int deleteByCond(String tableName, Map<String, Object> cond) throws Exception;

}
