/*
 * Exercises JdbcUtil against a named in-memory H2 database in Oracle mode. Before each test, setUp
 * refills table T with five rows: IDs 1 to 5, names n1 to n5 and one date each. tearDown closes
 * whatever connection conn holds last, so tests that close it reassign a fresh one. The tests
 * cover list, map and result-set queries, Oracle-style paging, counting, updates, every close
 * overload, numeric conversion, and the temp and JNDI connection sources.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JdbcUtilTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps table T alive while tests close and reopen connections.
	 */
	private static final String URL = "jdbc:h2:mem:jdbcutil;MODE=Oracle;DB_CLOSE_DELAY=-1";

	private Connection conn;

	@Before
	public void setUp() throws SQLException {
		conn = DriverManager.getConnection(URL);
		Statement st = conn.createStatement();
		// Creating only if absent and then deleting makes setUp repeatable on the shared database.
		st.execute("create table if not exists T (ID number(10), NAME varchar2(20), D date)");
		st.execute("delete from T");
		for (int i = 1; i <= 5; i++) {
			st.execute("insert into T values (" + i + ", 'n" + i + "', date '2026-12-0" + i + "')");
		}
		st.close();
	}

	@After
	public void tearDown() {
		JdbcUtil.close(conn);
	}

	@Test
	public void queries() throws SQLException {
		List<List<Object>> list = JdbcUtil.getListBySql(conn, "select ID, NAME from T order by ID");
		assertEquals(5, list.size());
		assertEquals("n1", list.get(0).get(1));
		// Map keys are lower-case column names.
		Map<String, Object> row = JdbcUtil.getMapBySql(conn, "select NAME, D from T order by ID").get(0);
		assertEquals("n1", row.get("name"));
		// An Oracle-mode DATE comes back as a Timestamp at midnight.
		assertEquals(Timestamp.valueOf("2026-12-01 00:00:00"), row.get("d"));
		ResultSet rs = JdbcUtil.getResultSetBySql(conn, "select NAME from T order by ID");
		assertTrue(rs.next());
		assertEquals("n1", rs.getString(1));
		JdbcUtil.close(rs);
	}

	@Test
	public void oraclePagingReturnsOffsetPlusOneToOffsetPlusSize() throws SQLException {
		String sql = "select ID from T order by ID";
		// Paging returns rows offset+1 through offset+size of the ordered query: offset 1 and size
		// 2 give IDs 2 and 3.
		List<List<Object>> list = JdbcUtil.getListOraclePageBySql(conn, sql, 1, 2);
		assertEquals(2, list.size());
		assertEquals(2, ((Number) list.get(0).get(0)).intValue());
		assertEquals(3, ((Number) list.get(1).get(0)).intValue());
		// Offset 3 and size 5 ask for IDs 4 to 8, but only 4 and 5 exist, so a short last page
		// comes back.
		List<Map<String, Object>> maps = JdbcUtil.getMapOraclePageBySql(conn, sql, 3, 5);
		assertEquals(2, maps.size());
		assertEquals(4, ((Number) maps.get(0).get("id")).intValue());
		// Offset 4 and size 1 give only ID 5, and the second next() shows that the window ends
		// there.
		ResultSet rs = JdbcUtil.getResultSetOraclePageBySql(conn, sql, 4, 1);
		assertTrue(rs.next());
		assertEquals(5, rs.getInt("ID"));
		assertFalse(rs.next());
		JdbcUtil.close(rs);
	}

	@Test
	public void countClosesConnectionAlsoOnError() throws SQLException {
		// getCountBySql counts the rows the query returns and closes the connection it was given,
		// so conn must be reopened before it is used again.
		assertEquals(5, JdbcUtil.getCountBySql(conn, "select * from T"));
		assertTrue(conn.isClosed());
		conn = DriverManager.getConnection(URL);
		try {
			JdbcUtil.getCountBySql(conn, "select * from NO_SUCH_TABLE");
			fail();
		} catch (SQLException e) {
			// The connection is closed even when the query throws.
			assertTrue(conn.isClosed());
		}
	}

	@Test
	public void executeUpdateReturnsRowsAffected() throws SQLException {
		// The result is the affected-row count: IDs 1 and 2 match.
		assertEquals(2, JdbcUtil.executeUpdate(conn, "update T set NAME = 'x' where ID <= 2"));
	}

	@Test
	public void closeHelpersCloseAndTolerateNull() throws SQLException {
		PreparedStatement ps = conn.prepareStatement("select ID from T");
		ResultSet rs = ps.executeQuery();
		// The three-argument overloads close the result set, the statement and the connection,
		// whether given a PreparedStatement or a Statement.
		JdbcUtil.close(ps, rs, conn);
		assertTrue(rs.isClosed() && ps.isClosed() && conn.isClosed());
		conn = DriverManager.getConnection(URL);
		Statement st = conn.createStatement();
		rs = st.executeQuery("select ID from T");
		JdbcUtil.close(st, rs, conn);
		assertTrue(rs.isClosed() && st.isClosed() && conn.isClosed());
		// The casts select each overload, and every one accepts null without throwing.
		JdbcUtil.close((PreparedStatement) null, null, null);
		JdbcUtil.close((Statement) null, null, null);
		JdbcUtil.close((Connection) null);
		JdbcUtil.close((PreparedStatement) null);
		JdbcUtil.close((Statement) null);
		JdbcUtil.close((ResultSet) null);
	}

	@Test
	public void convertEachBranch() throws Exception {
		// Both converters turn null and unparsable strings into -1 and accept BigDecimal, Integer,
		// Long and numeric strings.
		assertEquals(-1, JdbcUtil.convert2Long(null));
		assertEquals(7, JdbcUtil.convert2Long(new BigDecimal("7")));
		assertEquals(7, JdbcUtil.convert2Long(Integer.valueOf(7)));
		assertEquals(7, JdbcUtil.convert2Long(Long.valueOf(7)));
		assertEquals(7, JdbcUtil.convert2Long("7"));
		assertEquals(-1, JdbcUtil.convert2Long("x"));
		assertEquals(-1, JdbcUtil.convert2Int(null));
		assertEquals(7, JdbcUtil.convert2Int(new BigDecimal("7")));
		assertEquals(7, JdbcUtil.convert2Int(Integer.valueOf(7)));
		assertEquals(7, JdbcUtil.convert2Int(Long.valueOf(7)));
		assertEquals(7, JdbcUtil.convert2Int("7"));
		assertEquals(-1, JdbcUtil.convert2Int("x"));
		try {
			// Double is not a supported type; the exception message quotes the value's toString,
			// here 7.0.
			JdbcUtil.convert2Long(Double.valueOf(7));
			fail();
		} catch (Exception e) {
			assertEquals("'7.0' is not support", e.getMessage());
		}
		try {
			JdbcUtil.convert2Int(Double.valueOf(7));
			fail();
		} catch (Exception e) {
			assertEquals("'7.0' is not support", e.getMessage());
		}
	}

	@Test
	public void tempConnectionFromSettingOrNull() throws SQLException {
		// getTempConnection opens the URL held in jdbc.temp.url.
		System.setProperty("jdbc.temp.url", "jdbc:h2:mem:temp;MODE=Oracle");
		Connection temp = JdbcUtil.getTempConnection();
		assertFalse(temp.isClosed());
		JdbcUtil.close(temp);
		// When no driver accepts the URL, null is returned instead of an exception.
		System.setProperty("jdbc.temp.url", "jdbc:nodriver:temp");
		assertNull(JdbcUtil.getTempConnection());
	}

	@Test
	public void jndiConnectionNullUntilBoundThenReused() throws Exception {
		// These properties point InitialContext at the org.apache.naming factory, so a naming
		// context works outside a container.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.naming.java.javaURLContextFactory");
		System.setProperty(Context.URL_PKG_PREFIXES, "org.apache.naming");
		// With nothing bound at the lookup name, getJndiConnection returns null.
		assertNull(JdbcUtil.getJndiConnection());
		Context ctx = new InitialContext();
		ctx.createSubcontext("java:comp");
		ctx.createSubcontext("java:comp/env");
		ctx.createSubcontext("java:comp/env/jdbc");
		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL(URL);
		// Each parent subcontext must exist before the DataSource can be bound at the name
		// getJndiConnection looks up.
		ctx.bind("java:comp/env/jdbc/xxtcore", ds);
		Connection jndi = JdbcUtil.getJndiConnection();
		assertEquals(5, JdbcUtil.getCountBySql(jndi, "select * from T"));
		ctx.unbind("java:comp/env/jdbc/xxtcore");
		// Even after unbinding, a usable connection is returned, so the DataSource found by the
		// earlier lookup is reused.
		Connection reused = JdbcUtil.getJndiConnection();
		assertFalse(reused.isClosed());
		JdbcUtil.close(reused);
	}
}
