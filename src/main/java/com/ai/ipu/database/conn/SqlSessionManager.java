/*
 * Keeps one MyBatis SqlSession per connection name for each thread. The session is opened on first
 * request with auto-commit off and reused by later requests on that thread. Writers mark a
 * connection with saveNeedCommit. commit then commits that thread's session only if the connection
 * was marked, and clears the mark. Both maps are thread-local, so each thread sees only its own
 * sessions and marks.
 */
package com.ai.ipu.database.conn;

import com.ai.ipu.database.sql.IpuSqlMapper;
import com.ai.ipu.database.uitl.MybatisUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.session.SqlSession;

/**
 * 管理当前线程的SqlSession，每个连接名一个，自动提交关闭
 *
 */
public class SqlSessionManager {
	private static final ThreadLocal<Map<String, SqlSession>> sqlSessions = ThreadLocal.withInitial(HashMap::new);

	/**
	 * Connection names whose session on this thread holds writes not yet committed.
	 */
	private static final ThreadLocal<Set<String>> needCommits = ThreadLocal.withInitial(HashSet::new);

	public static SqlSession takeSqlSession(String connName) throws IOException {
		return takeSqlSession(null, connName);
	}

	private static SqlSession takeSqlSession(String mybatisConfig, String connName) throws IOException {
		SqlSession sqlSession = sqlSessions.get().get(connName);
		if (sqlSession == null) {
			// openSession(false) starts a session without auto-commit, so writes stay pending
			// until commit; mybatisConfig, possibly null, is handed to MybatisUtil unchanged.
			sqlSession = MybatisUtil.takeSqlSessionFactory(mybatisConfig, connName).openSession(false);
			sqlSessions.get().put(connName, sqlSession);
		}
		return sqlSession;
	}

	public static IpuSqlMapper takeSqlMapper(String connName) throws IOException {
		return new IpuSqlMapper(takeSqlSession(connName));
	}

	public static IpuSqlMapper takeSqlMapper(String mybatisConfig, String connName) throws IOException {
		return new IpuSqlMapper(takeSqlSession(mybatisConfig, connName));
	}

	public static void saveNeedCommit(String connName) {
		needCommits.get().add(connName);
	}

	/**
	 * 提交事务，只提交已标记需要提交的连接
	 */
	public static void commit(String connName) {
		// remove returns true only when the name was marked, so one mark yields one commit, and a
		// repeated call does nothing until another write marks the connection again. commit(true)
		// forces the commit even when the session itself tracked no change.
		if (needCommits.get().remove(connName)) {
			sqlSessions.get().get(connName).commit(true);
		}
	}
}
