/*
 * Base for business DAOs: each instance creates its own BasicDao for one connection name and
 * exposes it.
 */
package com.ai.ipu.database.dao.impl;

import java.io.IOException;

/**
 * 业务扩展dao基础类
 *
 */
public abstract class AbstractBizDao {

    protected final BasicDao dao;

    public AbstractBizDao(String connName) throws IOException {
        this.dao = new BasicDao(connName);
    }

    public BasicDao getBasicDao() {
        return this.dao;
    }

}
