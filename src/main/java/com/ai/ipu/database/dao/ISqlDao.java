package com.ai.ipu.database.dao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;

/**
 * Write methods report row counts; the select-first methods return a map even though only the
 * first column of the first row is described.
 */
public interface ISqlDao {

    /**
     * 查询一个结果，结果集只取返回结果的第一列的第一个值
     *
     * @param sql
     * @return Map<String, Object> 结果集
     * @throws Exception
     */
    Map<String, Object> executeSelectFirst(String sql) throws Exception;

    /**
     * 查询一个结果，结果集只取返回结果的第一列的第一个值
     *
     * @param sql
     * @param param
     * @return Map<String, Object> 结果集
     * @throws Exception
     */
    Map<String, Object> executeSelectFirst(String sql, Map<String, Object> param) throws Exception;

    /**
     * 查询一个结果
     *
     * @param sql
     * @return Map<String, Object> 结果集
     * @throws Exception
     */
    Map<String, Object> executeSelectOne(String sql) throws Exception;

    /**
     * 查询一个结果
     *
     * @param sql
     * @param param
     * @return Map<String, Object> 结果集
     * @throws Exception
     */
    Map<String, Object> executeSelectOne(String sql, Map<String, Object> param) throws Exception;

    /**
     * 查询多个结果
     *
     * @param sql
     * @return List<Map < String, Object>> 结果集
     * @throws Exception
     */
    List<Map<String, Object>> executeSelect(String sql) throws Exception;

    /**
     * 查询多个结果
     *
     * @param sql
     * @param pageNum
     * @param pageSize
     * @return List<Map < String, Object>> 结果集
     * @throws Exception
     */
    List<Map<String, Object>> executeSelect(String sql, int pageNum, int pageSize) throws Exception;

    /**
     * 查询多个结果
     *
     * @param sql
     * @param rowBounds
     * @return List<Map < String, Object>> 结果集
     * @throws Exception
     */
    List<Map<String, Object>> executeSelect(String sql, RowBounds rowBounds) throws Exception;

    /**
     * 查询多个结果
     *
     * @param sql
     * @param param
     * @return List<Map < String, Object>> 结果集
     * @throws Exception
     */
    List<Map<String, Object>> executeSelect(String sql, Map<String, Object> param) throws Exception;

    /**
     * 查询多个结果
     *
     * @param sql
     * @param param
     * @param pageNum
     * @param pageSize
     * @return List<Map < String, Object>> 结果集
     * @throws Exception
     */
    List<Map<String, Object>> executeSelect(String sql, Map<String, Object> param, int pageNum, int pageSize) throws Exception;

    /**
     * 查询多个结果
     *
     * @param sql
     * @param param
     * @param rowBounds
     * @return List<Map < String, Object>> 结果集
     * @throws Exception
     */
    List<Map<String, Object>> executeSelect(String sql, Map<String, Object> param, RowBounds rowBounds) throws Exception;

    /**
     * 更新
     *
     * @param sql
     * @return int 更新的条数
     * @throws Exception
     */
    int executeUpdate(String sql) throws Exception;

    /**
     * 更新
     *
     * @param sql
     * @param param
     * @return int 更新的条数
     * @throws Exception
     */
    int executeUpdate(String sql, Map<String, Object> param) throws Exception;

    /**
     * 插入
     *
     * @param sql
     * @return int 插入的条数
     * @throws Exception
     */
    int executeInsert(String sql) throws Exception;

    /**
     * 插入
     *
     * @param sql
     * @param param
     * @return int 插入的条数
     * @throws Exception
     */
    int executeInsert(String sql, Map<String, Object> param) throws Exception;

    /**
     * 删除
     *
     * @param sql
     * @return int 删除的条数
     * @throws Exception
     */
    int executeDelete(String sql) throws Exception;

    /**
     * 删除
     *
     * @param sql
     * @param param
     * @return int 删除的条数
     * @throws Exception
     */
    int executeDelete(String sql, Map<String, Object> param) throws Exception;
}
