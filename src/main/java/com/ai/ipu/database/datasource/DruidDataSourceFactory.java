/*
 * Builds a Druid pool with a stat logger in its constructor and hands it to MyBatis through the
 * inherited dataSource field. When the current data source is recognised as Oracle, it also adds
 * the connection property remarks=true.
 */
package com.ai.ipu.database.datasource;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.database.uitl.MybatisUtil;
import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.DruidDataSourceStatLoggerImpl;

import java.util.Properties;

import org.apache.ibatis.datasource.unpooled.UnpooledDataSourceFactory;

/**
 * 拓展数据源工厂类，添加了DruidDataSourceStatLoggerImpl
 *
 */
public class DruidDataSourceFactory extends UnpooledDataSourceFactory {

	public DruidDataSourceFactory() {
		DruidDataSource druidDataSource = new DruidDataSource();
		druidDataSource.setStatLogger(new DruidDataSourceStatLoggerImpl());
		try {
			//oracle 数据源额外设置remarks属性
			if("oracle".equalsIgnoreCase(MybatisUtil.getDatabaseType(MybatisUtil.getDataSourceName()))){
				Properties properties = new Properties();
				properties.setProperty("remarks", "true");
				druidDataSource.setConnectProperties(properties);
			}
		} catch (Exception e) {
			// A failed type lookup is only logged, so the pool is still assigned below, just
			// without the Oracle property.
			IpuUtility.error(e); //获取失败不影响正常运行，所以这里只输出错误日志
		}
		this.dataSource = druidDataSource;
	}

}
