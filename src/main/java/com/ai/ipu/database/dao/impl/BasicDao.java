/*
 * Concrete DAO that adds nothing to TableDao; its two constructors only forward the connection
 * name and the optional MyBatis config path.
 */
package com.ai.ipu.database.dao.impl;

import java.io.IOException;

/**
 * 基础的Dao类
 *
 */
public class BasicDao extends TableDao {
    public BasicDao(String connName) throws IOException {
        super(connName);
    }

    public BasicDao(String mybatisConfig, String connName) throws IOException {
        super(mybatisConfig, connName);
    }
}
