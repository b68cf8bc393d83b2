/*
 * Tests WhichOperatorUtil against an in-memory H2 database in Oracle mode whose tables come from a
 * classpath schema script. setUp sets the jdbc.temp.url system property before asking JdbcUtil for
 * a temp connection. Each test then starts with empty CHANGE_OPER_WITH_NUM and ADC_STAFF tables,
 * and tearDown closes the connection.
 */
package com.obnolio.mobileoper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import util.JdbcUtil;

public class WhichOperatorUtilTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named database alive between connections, so a connection opened
	 * inside main sees rows the test inserted; INIT runs the schema script whenever a connection
	 * opens.
	 */
	private static final String URL = "jdbc:h2:mem:oper;MODE=Oracle;DB_CLOSE_DELAY=-1;"
			+ "INIT=RUNSCRIPT FROM 'classpath:schema.sql'";

	private Connection conn;

	@Before
	public void setUp() throws SQLException {
		System.setProperty("jdbc.temp.url", URL);
		conn = JdbcUtil.getTempConnection();
		// The database outlives each test, so rows left by earlier tests are cleared here.
		JdbcUtil.executeUpdate(conn, "delete from CHANGE_OPER_WITH_NUM");
		JdbcUtil.executeUpdate(conn, "delete from ADC_STAFF");
	}

	@After
	public void tearDown() {
		JdbcUtil.close(conn);
	}

	@Test
	public void changeRowDecidesBeforeStaffRow() throws SQLException {
		JdbcUtil.executeUpdate(conn, "insert into CHANGE_OPER_WITH_NUM values ('13900000001', 2)");
		JdbcUtil.executeUpdate(conn, "insert into ADC_STAFF values ('13900000001', 1)");
		JdbcUtil.executeUpdate(conn, "insert into ADC_STAFF values ('13000000002', 1)");
		// The change-table row makes 13900000001 false despite its staff row and 139 prefix, while
		// a staff row alone makes 13000000002 true.
		assertFalse(WhichOperatorUtil.isCMCC(conn, "13900000001"));
		assertTrue(WhichOperatorUtil.isCMCC(conn, "13000000002"));
	}

	@Test
	public void numberSegmentDecidesWhenNoRow() {
		// With no rows in either table, the prefix decides: 139 counts, 130 does not.
		assertTrue(WhichOperatorUtil.isCMCC(conn, "13900000003"));
		assertFalse(WhichOperatorUtil.isCMCC(conn, "13000000004"));
	}

	@Test
	public void mainPrintsAnswerFromTempDatabase() throws SQLException {
		// The printed answer is expected to follow this row for 13900000000.
		JdbcUtil.executeUpdate(conn, "insert into CHANGE_OPER_WITH_NUM values ('13900000000', 2)");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out));
		try {
			WhichOperatorUtil.main(new String[0]);
		} finally {
			// Restoring System.out in finally keeps a failure inside main from leaving later
			// output going to the buffer.
			System.setOut(stdout);
		}
		assertEquals("false", out.toString().trim());
	}
}
