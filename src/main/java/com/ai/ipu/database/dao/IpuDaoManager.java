package com.ai.ipu.database.dao;

import com.ai.ipu.basic.instance.InstanceManager;

/**
 * 用于获取Dao的管理器
 *
 */
public class IpuDaoManager {

    /**
     * 根据Dao的类型和连接名获取Dao
     *
     * @param clazz 类型 Dao的类型
     * @param connName Mybatis配置文件中配置的连接名
     */
    public static <Type> Type takeDao(Class<Type> clazz, String connName) throws Exception {
        // The Dao class must declare a public constructor taking a single String connection name,
        // or creation fails.
        return (Type) InstanceManager.createBean(clazz, new Object[]{connName},
                new Class[]{String.class});
    }
}
