package util;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * JDBC的工具类,用来产生数据库连接
 */
public final class JdbcUtil {

	/** private constructor */
	private JdbcUtil() {

	}

	/**
	 * <pre>
	 * 产生指向临时数据库的Oracle连接
	 * </pre>
	 * 
	 * @return 产生新的数据库连接
	 */
	@Deprecated
	public static synchronized Connection getTempConnection() {
		Connection conn = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			// The jdbc.temp.url system property overrides URL4TEMP when it is set. Any failure is
			// logged and gives null, so callers must check the result.
			conn = DriverManager.getConnection(System.getProperty("jdbc.temp.url", URL4TEMP), USER4TEMP, PASS4TEMP);
		} catch (Exception e) {
			LOGGER.error("JdbcUtil.getTempConnection error", e);
		}
		return conn;
	}

	/**
	 * <pre>
	 * 从JNDI中的数据源获得连接
	 * </pre>
	 * 
	 * @return 数据库连接
	 */
	public static synchronized Connection getJndiConnection() {
		// The DataSource is looked up once and then reused. Because the method is synchronized,
		// two threads can't both perform the first lookup. After a NamingException, datasource
		// stays null, so the next call tries the lookup again.
		try {
			if (datasource == null) {
				// 数据源只在首次使用时从JNDI中查找,之后复用
				try {
					Context ctx = new InitialContext();
					datasource = (DataSource) ctx.lookup(JNDI_NAME);
					LOGGER.warn("Getting a connection from JNDI: "
							+ JNDI_NAME);
				} catch (NamingException ne) {
					LOGGER.error("JdbcUtil.getJndiConnection error", ne);
					return null;
				}
			}
			// lookup may return null, and casting null to DataSource does not throw, so null is
			// checked here.
			if (datasource == null) {
				LOGGER.error("Unknown datasource, can't get connection from it.");
				return null;
			} else {
				return datasource.getConnection();
			}
		} catch (SQLException e) {
			LOGGER.error("JdbcUtil.getJndiConnection error", e);
			return null;
		}

	}

	/**
	 * <pre>
	 * 根据sql查询语句获取Row的count(*)
	 * </pre>
	 * 
	 * @param conn 数据库连接
	 * @param sql sql查询语句
	 * @return 记录条数
	 * @throws SQLException sql异常
	 */
	public static int getCountBySql(final Connection conn, final String sql)
			throws SQLException {
		Statement sta = null;
		ResultSet rs = null;
		// The query is wrapped as a subquery, so sql must be a single SELECT with no trailing
		// semicolon. count(*) always yields exactly one row, so next() is not checked.
		final String countSql = "select count(*) from (" + sql + ")";
		try {
			sta = conn.createStatement();
			rs = sta.executeQuery(countSql);
			rs.next();
			return rs.getBigDecimal(1).intValue();
		} catch (SQLException e) {
			LOGGER.error("JdbcUtil.getCountBySql error", e);
			throw e;
		} finally {
			// This helper also closes the passed connection, unlike the other query helpers, so
			// the caller can't use conn again afterwards.
			close(sta, rs, conn);// 关闭连接
		}
	}

	/**
	 * 按字段类型取值，日期和时间戳类型按Timestamp取出
	 * 
	 * @param fieldType 字段类型
	 * @param rs ResultSet对象
	 * @param index 索引序号
	 * @return 返回一个对象，该对象视字段类型NULL，字符类型，日期类型
	 * @throws SQLException SQL异常
	 */
	private static Object getObjectFromResultSet(final int fieldType,
			final ResultSet rs, final int index) throws SQLException {
		// DATE columns are read with getTimestamp because java.sql.Date from getDate carries no
		// time of day.
		Object ret = null;
		switch (fieldType) {// 判断取值类型
		case Types.DATE:
			ret = rs.getTimestamp(index);
			break;
		case Types.TIMESTAMP:
			ret = rs.getTimestamp(index);
			break;
		default:
			ret = rs.getObject(index);
			break;
		}
		return ret;
	}

	/**
	 * <pre>
	 * 把结果返回到一个list链表中，list的每个元素又是一个链表
	 * </pre>
	 * 
	 * @param rs
	 *            结果集
	 * @return list链表
	 * @throws SQLException 数据库异常
	 */
	private static List<List<Object>> getListFromResultSet(ResultSet rs)
			throws SQLException {
		// Every column is read with getObject, so DATE columns are not converted here as they are
		// in getMapFromResultSet. JDBC columns are 1-based, hence i + 1. A query with no rows
		// returns an empty list, never null.
		final ResultSetMetaData rsmd = rs.getMetaData();
		// 数据库字段数量
		final int columnCount = rsmd.getColumnCount();
		final List<List<Object>> list = new ArrayList<List<Object>>();
		while (rs.next()) {
			final List<Object> result = new ArrayList<Object>(
					columnCount);
			for (int i = 0; i < columnCount; i++) {
				Object value = rs.getObject(i + 1);
				result.add(value);
			}
			list.add(result);
		}
		return list;
	}

	/**
	 * <pre>
	 * 根据sql查询语句返回list，list的每个元素又是一个链表
	 * </pre>
	 * 
	 * @param conn 数据库连接
	 * @param sql sql查询语句
	 * @return list，list的每个元素又是一个链表
	 * @throws SQLException SQL异常
	 */
	public static List<List<Object>> getListBySql(final Connection conn,
			final String sql) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<List<Object>> list = null;
		try {
			// The statement and result set are closed here but the connection is not. The caller
			// keeps ownership of conn.
			ps = conn.prepareStatement(sql);
			rs = ps.executeQuery();
			list = JdbcUtil.getListFromResultSet(rs);
		} catch (SQLException e) {
			LOGGER.error("JdbcUtil.getListBySql error", e);
			throw e;
		} finally {
			JdbcUtil.close(ps, rs, null);
		}
		return list;
	}

	/**
	 * <pre>
	 * 根据sql查询语句，数量和偏移量返回分页list，list的每个元素又是一个链表
	 * </pre>
	 * 
	 * @param conn 数据库连接
	 * @param sql sql查询语句
	 * @param offset 起始的偏移量
	 * @param size 需要查询的记录数量
	 * @return list，list的每个元素又是一个链表
	 * @throws SQLException SQL异常
	 */
	public static List<List<Object>> getListOraclePageBySql(
			final Connection conn, final String sql, final int offset,
			final int size) throws SQLException {
		// 生成分页语句
		final StringBuffer sqlBufferPage = genPageSql(sql, offset, size);
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<List<Object>> list = null;
		try {
			ps = conn.prepareStatement(sqlBufferPage.toString());
			rs = ps.executeQuery();
			list = JdbcUtil.getListFromResultSet(rs);
		} catch (SQLException e) {
			LOGGER.error("JdbcUtil.getListOraclePageBySql error", e);
			throw e;
		} finally {
			JdbcUtil.close(ps, rs, null);
		}
		return list;
	}

	/**
	 * <pre>
	 * 把结果集转换为list，每行是一个以小写列名为键的map
	 * </pre>
	 */
	private static List<Map<String, Object>> getMapFromResultSet(
			final ResultSet rs) throws SQLException {
		final ResultSetMetaData rsmd = rs.getMetaData();
		final int columnCount = rsmd.getColumnCount();
		final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		while (rs.next()) {
			final Map<String, Object> result = new CustomizedMap<String, Object>(
					columnCount);
			for (int i = 0; i < columnCount; i++) {
				final int fieldType = rsmd.getColumnType(i + 1);
				final Object value = getObjectFromResultSet(fieldType, rs,
						i + 1);
				// Keys are lower-cased column names, so two columns whose names differ only in
				// case map to the same key.
				result.put(rsmd.getColumnName(i + 1).toLowerCase(), value);// 保存到map
			}
			list.add(result);
		}
		return list;
	}

	/**
	 * <pre>
	 * 根据sql查询语句返回list，list的每个元素又是一个map
	 * </pre>
	 * 
	 * @param conn 数据库连接
	 * @param sql sql查询语句
	 * @return list，list的每个元素又是一个map
	 * @throws SQLException SQL异常
	 */
	public static List<Map<String, Object>> getMapBySql(final Connection conn,
			final String sql) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<Map<String, Object>> list = null;
		try {
			ps = conn.prepareStatement(sql);
			rs = ps.executeQuery();
			list = getMapFromResultSet(rs);
		} catch (SQLException e) {
			LOGGER.error("JdbcUtil.getMapBySql error", e);
			throw e;
		} finally {
			JdbcUtil.close(ps, rs, null);
		}
		return list;// 返回处理结果
	}

	/**
	 * <pre>
	 * 根据sql查询语句返回resultSet
	 * </pre>
	 * 
	 * @param conn 数据库连接
	 * @param sql sql语句
	 * @return resultSet
	 * @throws SQLException SQL异常
	 */
	public static ResultSet getResultSetBySql(final Connection conn,
			final String sql) throws SQLException {
		// Nothing is closed here, because the returned ResultSet needs its statement open. The
		// caller must close the result set and rs.getStatement().
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(sql);
			rs = ps.executeQuery();
			return rs;
		} catch (SQLException e) {
			LOGGER.error("JdbcUtil.getResultSetBySql error", e);
			throw e;
		}
	}

	/**
	 * <pre>
	 * 根据sql查询语句，数量和偏移量返回分页list，list的每个元素又是一个map
	 * </pre>
	 * 
	 * @param conn 数据库连接
	 * @param sql sql查询语句
	 * @param offset 起始的偏移量
	 * @param size 需要查询的记录数量
	 * @return list，list的每个元素又是一个map
	 * @throws SQLException SQL异常
	 */
	public static List<Map<String, Object>> getMapOraclePageBySql(
			final Connection conn, final String sql, final int offset,
			final int size) throws SQLException {
		// 生成分页语句
		final StringBuffer sqlBufferPage = genPageSql(sql, offset, size);
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<Map<String, Object>> list = null;
		try {
			ps = conn.prepareStatement(sqlBufferPage.toString());
			rs = ps.executeQuery();
			list = getMapFromResultSet(rs);
		} catch (SQLException e) {
			LOGGER.error("JdbcUtil.getMapOraclePageBySql error", e);
			throw e;
		} finally {
			JdbcUtil.close(ps, rs, null);
		}
		return list;
	}

	/**
	 * <pre>
	 * 根据sql查询语句，数量和偏移量返回分页resultSet
	 * </pre>
	 * 
	 * @param conn 数据库连接
	 * @param sql sql查询语句
	 * @param offset 起始的偏移量
	 * @param size 需要查询的记录数量
	 * @return resultSet 数据记录集
	 * @throws SQLException SQL异常
	 */
	public static ResultSet getResultSetOraclePageBySql(final Connection conn,
			final String sql, final int offset, final int size)
			throws SQLException {
		// 生成分页语句
		final StringBuffer sqlBufferPage = genPageSql(sql, offset, size);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(sqlBufferPage.toString());
			rs = ps.executeQuery();
			return rs;
		} catch (SQLException e) {
			LOGGER.error("JdbcUtil.getResultSetOraclePageBySql error", e);
			throw e;
		}
	}

	/**
	 * 根据sql语句，开始记录和所需记录的条数，构造Oracle分页sql语句
	 * 
	 * @param sql 查询语句
	 * @param offset 开始记录偏移量
	 * @param size 所需记录的条数
	 * @return Oracle分页sql语句
	 */
	private static StringBuffer genPageSql(final String sql, final int offset,
			final int size) {
		// Rows offset+1 through offset+size are returned. For example, offset 20 and size 10 give
		// rownum <= 30 inside and rownum_ > 20 outside, which is rows 21 to 30. The inner rownum
		// must be kept as the alias rownum_ because a filter like rownum > n on the same level
		// never matches any row.
		final StringBuffer sqlBufferPage = new StringBuffer(150);
		sqlBufferPage
				.append("select /*+ FIRST_ROWS */ * from (select row_.*, rownum rownum_ from ( ");
		sqlBufferPage.append(sql);
		sqlBufferPage
				.append(" ) row_ where rownum <=" + (offset + size)
						+ ") where rownum_ >"
						+ offset);
		return sqlBufferPage;
	}

	/**
	 * <pre>
	 * 执行更新操作
	 * </pre>
	 * 
	 * @param conn 数据库连接
	 * @param sql sql语句
	 * @return 受影响的行数
	 * @throws SQLException SQLException
	 */
	public static int executeUpdate(Connection conn, String sql)
			throws SQLException {
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(sql);
			// Only the statement is closed. The connection and any transaction stay with the
			// caller.
			return ps.executeUpdate();
		} catch (SQLException e) {
			LOGGER.error("JdbcUtil.executeUpdate error", e);
			throw e;
		} finally {
			close(ps, null, null);
		}
	}

	/**
	 * <pre>
	 * 关闭数据库连接
	 * </pre>
	 * 
	 * @param conn 数据库连接
	 */
	public static synchronized void close(final Connection conn) {
		try {
			// isClosed is checked first so that closing an already-closed connection is skipped.
			if (conn != null && !conn.isClosed()) {
				conn.close();
			}
		} catch (SQLException e) {
			LOGGER.error("JdbcUtil.close error", e);
		}
	}

	/**
	 * <pre>
	 * 释放PreparedStatement、ResultSet、Connection资源
	 * </pre>
	 * 
	 * @param ps 执行数据库操作语句对象
	 * @param rs 数据结果集
	 * @param conn 数据库连接
	 */
	public static void close(final PreparedStatement ps, final ResultSet rs,
			final Connection conn) {
		// Children are closed before parents: result set, then statement, then connection. Each
		// step logs and swallows its own SQLException, so one failure doesn't stop the others.
		closeRs(rs);
		closePs(ps);
		closeConn(conn);
	}

	/**
	 * 关闭数据库连接
	 * 
	 * @param conn 数据库连接
	 */
	private static void closeConn(final Connection conn) {
		try {
			if (null != conn && !conn.isClosed()) {
				conn.close();
			}
		} catch (final SQLException e) {
			LOGGER.error("JdbcUtil.closeConn error", e);
		}
	}

	/**
	 * 关闭PreparedStatement对象
	 * 
	 * @param ps 执行数据库操作语句对象
	 */
	private static void closePs(PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
				LOGGER.error("JdbcUtil.closePs error", e);
			}
		}
	}

	/**
	 * 关闭结果集对象
	 * 
	 * @param rs 数据结果集
	 */
	private static void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				LOGGER.error("JdbcUtil.closeRs error", e);
			}
		}
	}

	/**
	 * <pre>
	 * 释放Statement、ResultSet、Connection资源
	 * </pre>
	 * 
	 * @param sta Statement会话
	 * @param rs ResultSet结果集
	 * @param conn Connection连接
	 */
	public static void close(final Statement sta, final ResultSet rs,
			final Connection conn) {
		closeRs(rs);
		closeStmt(sta);
		closeConn(conn);
	}

	/**
	 * 关闭Statement
	 * 
	 * @param sta Statement会话
	 */
	private static void closeStmt(Statement sta) {
		if (sta != null) {
			try {
				sta.close();
			} catch (SQLException e) {
				LOGGER.error("JdbcUtil.closeStmt error", e);
			}
		}
	}

	/**
	 * 关闭PreparedStatement
	 * 
	 * @param ps 执行数据库操作语句对象
	 */
	public static void close(PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
				LOGGER.error("JdbcUtil.close error", e);
			}
		}
	}

	/**
	 * 关闭Statement
	 * 
	 * @param sta Statement会话
	 */
	public static void close(Statement sta) {
		if (sta != null) {
			try {
				sta.close();
			} catch (SQLException e) {
				LOGGER.error("JdbcUtil.close error", e);
			}
		}
	}

	/**
	 * 关闭数据结果集
	 * 
	 * @param rs 数据结果集
	 */
	public static void close(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				LOGGER.error("JdbcUtil.close error", e);
			}
		}
	}

	/**
	 * <pre>
	 * 类型转换，把数据库变量值转换成long类型，null或无法解析的字符串返回-1
	 * </pre>
	 * 
	 * @param value 数据库变量值
	 * @return 相应数据库变量值
	 * @throws Exception 不支持的类型
	 */
	public static long convert2Long(Object value) throws Exception {
		// Returns -1 for null or an unparsable string, so a stored value of -1 looks the same as
		// those cases. BigDecimal drops its fraction, e.g. 3.9 becomes 3. Any other type, such as
		// Double, throws.
		if (value == null) {
			return -1;
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).longValue();
		} else if (value instanceof Integer) {
			return ((Integer) value).longValue();
		} else if (value instanceof Long) {
			return ((Long) value).longValue();
		} else if (value instanceof String) {
			try {
				return Long.parseLong((String) value);
			} catch (Exception e) {
				return -1;
			}
		} else {
			throw new Exception("'" + value + "' is not support");
		}
	}

	/**
	 * <pre>
	 * 类型转换，把数据库变量值转换成int类型，null或无法解析的字符串返回-1
	 * </pre>
	 * 
	 * @param value 数据库变量值
	 * @return 相应数据库变量值
	 * @throws Exception 不支持的类型
	 */
	public static int convert2Int(Object value) throws Exception {
		// Same rules as convert2Long: -1 for null or an unparsable string, the fraction dropped
		// for BigDecimal, and other types throw.
		if (value == null) {
			return -1;
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).intValue();
		} else if (value instanceof Integer) {
			return ((Integer) value).intValue();
		} else if (value instanceof Long) {
			return ((Long) value).intValue();
		} else if (value instanceof String) {
			try {
				return Integer.parseInt((String) value);
			} catch (Exception e) {
				return -1;
			}
		} else {
			throw new Exception("'" + value + "' is not support");
		}
	}

	/**
	 * 数据库日志
	 */
	private static final Logger LOGGER = Logger.getLogger(JdbcUtil.class);
	/**
	 * JNDI
	 */
	private static final String JNDI_NAME = "java:comp/env/jdbc/xxtcore";

	/**
	 * This is only the default for getTempConnection, used when jdbc.temp.url is not set.
	 */
	private static final String URL4TEMP = "jdbc:oracle:thin:@203.0.113.10:1521:ORCL";
	private static final String USER4TEMP = "app_user";
	private static final String PASS4TEMP = "CHANGE_ME";
	/** 从JNDI获取的数据源 */
	private static DataSource datasource = null;
}
