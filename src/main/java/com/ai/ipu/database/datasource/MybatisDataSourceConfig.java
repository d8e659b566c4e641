/*
 * Reads data source settings from a MyBatis XML config on the classpath through Dom4jHelper. A
 * single static instance is built by the first getInstance call. loadConfig turns the environments
 * tree into a map from environment id to property name/value pairs, and getDataSourceConfig caches
 * that map on first use. getDataSourceList reads environment ids straight from the XML, and
 * getDatabaseType classifies a connection by its URL.
 */
package com.ai.ipu.database.datasource;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.common.xml.Dom4jHelper;
import com.ai.ipu.database.uitl.MybatisUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mybatis配置文件解析类，用来获取Mybatis配置文件中的一些信息
 *
 */
public class MybatisDataSourceConfig {
    private static final String MYBATIS_CONF_ENVS = "environments";
    private static final String MYBATIS_CONF_ENV = "environment";
    private static final String MYBATIS_CONF_DATASOURCE = "dataSource";
    private static final String MYBATIS_CONF_PROPERTY = "property";
    private static final String ATTR_ID = "id";
    private static final String ATTR_SUFFIX = "_attr";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_VALUE = "value";
    private static final String MYBATIS_CONF_ENVS_XPATH = "configuration/environments";
    private static final String MYBATIS_CONF_ENV_XPATH = "configuration/environments/environment";
    /**
     * Created by the first getInstance call and returned unchanged by every later call, whatever
     * configFile those calls pass.
     */
    private static MybatisDataSourceConfig config;

    /**
     * Environment id to its dataSource properties; stays null until getDataSourceConfig first
     * loads it.
     */
    private Map<String, Map<String, String>> dataSourceConfig;
    private Dom4jHelper dh;

    private MybatisDataSourceConfig(String configFile) {
        try {
            // The file is looked up as a classpath resource through MybatisUtil's class loader; a
            // failure here is only logged.
            dh = new Dom4jHelper(MybatisUtil.class.getClassLoader()
                    .getResourceAsStream(configFile));
        } catch (Exception e) {
            IpuUtility.error(e);
        }
    }

    /**
     * 获取Mybatis配置解析工具类的实例
     *
     * @param configFile
     *            配置文件
     * @return
     */
    public static MybatisDataSourceConfig getInstance(String configFile) {
        if (config == null) {
            config = new MybatisDataSourceConfig(configFile);
        }
        return config;
    }

    protected Map<String, Map<String, String>> loadConfig() throws Exception {
        // 先获取全部的配置文件信息，这里获得的是list套map的情况
        Map<String, Object> originData = dh.getElementAll(MYBATIS_CONF_ENVS_XPATH);
        List<Map<String, Object>> environmentsList = (List<Map<String, Object>>) originData
                .get(MYBATIS_CONF_ENVS);
        Map<String, Map<String, String>> dataSources = new HashMap<String, Map<String, String>>();
        for (Map<String, Object> map : environmentsList) {
            List<Map<String, Object>> environmentList = (List<Map<String, Object>>) map
                    .get(MYBATIS_CONF_ENV);
            // An environments element with no environment children adds nothing.
            if (environmentList == null || environmentList.size() == 0) {
                continue;
            }
            for (Map<String, Object> environment : environmentList) {
                List<Map<String, Object>> dataSourceList = (List<Map<String, Object>>) environment
                        .get(MYBATIS_CONF_DATASOURCE);
                // An environment without a dataSource child adds no entry to the result.
                if (dataSourceList == null || dataSourceList.isEmpty()) {
                    continue;
                }
                Map<String, String> propertyMap = new HashMap<String, String>();
                for (Map<String, Object> dataSource : dataSourceList) {
                    // Only entries that carry property children contribute; the name and value
                    // attributes become one pair, e.g. a property with name driver and value d
                    // puts driver -> d.
                    if (dataSource.get(MYBATIS_CONF_PROPERTY) == null) {
                        continue;
                    }
                    Map<String, String> property = (Map<String, String>) dataSource
                            .get(MYBATIS_CONF_PROPERTY + ATTR_SUFFIX);
                    propertyMap.put(property.get(ATTR_NAME), property.get(ATTR_VALUE));
                }
                // map is one environment element (a child of environments), so its attributes hold
                // this environment's id.
                Map<String, String> environmentId = (Map<String, String>) map
                        .get(MYBATIS_CONF_ENV + ATTR_SUFFIX);
                String connName = environmentId.get(ATTR_ID);
                // A repeated id replaces the earlier entry, since this is a plain HashMap put.
                dataSources.put(connName, propertyMap);
            }
        }
        return dataSources;
    }

    /**
     * 获取环境节点的数据源配置信息Map<环境节点名称，Map<属性名，值>>
     *
     * @return
     */
    public Map<String, Map<String, String>> getDataSourceConfig() throws Exception {
        // Loaded once and reused afterwards, so later edits to the file are not seen.
        if (dataSourceConfig == null) {
            dataSourceConfig = loadConfig();
        }
        return dataSourceConfig;
    }

    /**
     * 获取Mybatis配置文件中定义的所有数据源的连接名称 <br/>
     * 这里指定好了Xpath，因此使用Dom4jHelper中的getAttributes方法，需要传入集合路径和元素
     *
     * @return
     */
    public List<String> getDataSourceList() throws Exception {
        // Unlike getDataSourceConfig, this reads the XML on each call and lists every environment
        // id, including environments without a dataSource.
        List<Map<String, String>> envs = dh.getAttributes(MYBATIS_CONF_ENV_XPATH);
        List<String> conns = new ArrayList<String>();
        for (Map<String, String> envMap : envs) {
            conns.add(envMap.get(ATTR_ID));
        }
        return conns;
    }

    /**
     * 获取指定连接名的数据库类型 <br/>
     * 需要注意，只有连接名对应的是jdbcUrl且url中包含jdbc:mysql或者jdbc:oracle才会返回对应的值，否则都是null
     *
     * @param connName 连接名称
     * @return 数据库类型
     * @throws Exception
     */
    public String getDatabaseType(String connName) throws Exception {
        Map<String, String> config = getDataSourceConfig().get(connName);
        if (config == null) {
            return null;
        }
        // jdbcUrl takes precedence whenever that key is present; url is read only when jdbcUrl is
        // absent.
        String jdbcUrl = config.getOrDefault("jdbcUrl", config.get("url"));
        if (jdbcUrl == null) {
            return null;
        }

        // Plain substring match, tested for oracle before mysql; any other URL, such as one for
        // PostgreSQL, yields null.
        if (jdbcUrl.contains("jdbc:oracle")) {
            return "oracle";
        } else if (jdbcUrl.contains("jdbc:mysql")) {
            return "mysql";
        } else {
            return null;
        }
    }

}
