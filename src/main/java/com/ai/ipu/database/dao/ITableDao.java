package com.ai.ipu.database.dao;

/**
 * 数据库表专用接口
 *
 */
public interface ITableDao extends ITableDqlDao, ITableDmlDao {

}
