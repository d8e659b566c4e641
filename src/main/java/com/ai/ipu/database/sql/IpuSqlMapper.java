/*
 * Extends SqlMapper with two reads on the same session: one returns only the first column of the
 * first row, and one applies RowBounds. Both register an inline select statement in the session's
 * shared Configuration. The statement is keyed by the SQL text's hash and the parameter class, and
 * reused on later calls.
 */
package com.ai.ipu.database.sql;

import com.github.abel533.sql.SqlMapper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.executor.parameter.ParameterHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.RowBounds;
import org.apache.ibatis.session.SqlSession;

/**
 * SqlMapper的扩展：查询第一列的第一个值，按RowBounds查询
 *
 */
public class IpuSqlMapper extends SqlMapper {
	/**
	 * SqlMapper keeps its own session private.
	 */
	private final SqlSession sqlSession;

	public IpuSqlMapper(SqlSession sqlSession) {
		super(sqlSession);
		this.sqlSession = sqlSession;
	}

	/**
	 * 查询第一行第一列的值，结果为{列名:值}，没有记录时为null
	 */
	public Map<String, Object> selectFirst(String sql) throws SQLException {
		return selectFirst(sql, null);
	}

	public Map<String, Object> selectFirst(String sql, Object param) throws SQLException {
		// getBoundSql renders the dynamic script for this param and turns #{...} into ?
		// placeholders with parameter mappings.
		MappedStatement ms = sqlSession.getConfiguration().getMappedStatement(select(sql, param));
		BoundSql boundSql = ms.getBoundSql(param);
		// The statement is prepared directly on the session's connection, so only one value is
		// read; the finally closes it, which under JDBC also closes its result set.
		PreparedStatement statement = sqlSession.getConnection().prepareStatement(boundSql.getSql());
		try {
			ParameterHandler parameterHandler = sqlSession.getConfiguration().newParameterHandler(ms, param, boundSql);
			parameterHandler.setParameters(statement);
			ResultSet rs = statement.executeQuery();
			// No row gives null, not an empty map.
			if (!rs.next()) {
				return null;
			}
			Map<String, Object> first = new HashMap<String, Object>();
			// The key is the column label, so an alias is used; e.g. 'select count(*) cnt,
			// max(id)' over five rows gives {cnt:5}.
			first.put(rs.getMetaData().getColumnLabel(1), rs.getObject(1));
			return first;
		} finally {
			statement.close();
		}
	}

	public List<Map<String, Object>> selectList(String sql, RowBounds rowBounds) {
		return selectList(sql, null, rowBounds);
	}

	public List<Map<String, Object>> selectList(String sql, Object param, RowBounds rowBounds) {
		// MyBatis applies the offset and limit to the results; e.g. RowBounds(1,2) over ids 1 to 5
		// returns ids 2 and 3.
		return sqlSession.selectList(select(sql, param), param, rowBounds);
	}

	/**
	 * Registers one select statement per sql text and parameter type, as SqlMapper does for its own.
	 */
	private String select(String sql, Object param) {
		// A null param registers against Object, so a later call with a Map under the same text
		// uses a different statement id.
		Class<?> parameterType = param == null ? Object.class : param.getClass();
		// E.g. a HashMap parameter yields an id ending in ':HashMap' after the text's hash.
		String msId = "IpuSqlMapper.select." + sql.hashCode() + ":" + parameterType.getSimpleName();
		Configuration configuration = sqlSession.getConfiguration();
		// The outer check avoids locking on the common path. The inner check, under the
		// Configuration lock, keeps two threads from adding the same id, which MyBatis would
		// reject as a duplicate.
		if (!configuration.hasStatement(msId, false)) {
			synchronized (configuration) {
				if (!configuration.hasStatement(msId, false)) {
					SqlSource sqlSource = configuration.getDefaultScriptingLanguageInstance()
							.createSqlSource(configuration, sql, parameterType);
					List<ResultMap> resultMaps = new ArrayList<ResultMap>();
					// An empty result map of type Map makes each row come back as a
					// column-name-to-value map.
					resultMaps.add(new ResultMap.Builder(configuration, msId + "-Inline", Map.class,
							new ArrayList<>()).build());
					configuration.addMappedStatement(new MappedStatement.Builder(configuration, msId, sqlSource,
							SqlCommandType.SELECT).resultMaps(resultMaps).build());
				}
			}
		}
		return msId;
	}
}
