/*
 * Decides whether a mobile number belongs to the operator coded as 1 by checking sources in a
 * fixed order. It looks in the CHANGE_OPER_WITH_NUM table first, then in ADC_STAFF, and only if
 * neither has a row does it use the OperatorNumPattern.isMobile test. The first source that
 * answers settles the result, and canDecide records that it has.
 */
package com.obnolio.mobileoper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import util.JdbcUtil;

/**
 * 判断是移动还是联通号码
 * <pre>
 * 先当作移动号码处理
 *  1. 在change_oper_with_num表中查找出用户的实际运营商
 *  2. 若在change_oper_with_num表中找不到，则在adc_staff中找到运营商
 *  3. 若在adc_staff中找不到，则由OperatorNumPattern按号码判断运营商
 * </pre>
 */
public class WhichOperatorUtil {
	private WhichOperatorUtil() {

	}

	/**
	 * 判断号码是否属于移动
	 * 
	 * @param conn
	 * @param number
	 * @return true-移动；false-联通。
	 */
	public static boolean isCMCC(Connection conn, String number) {
		PreparedStatement pstmtChange = null;
		ResultSet rsChange = null;
		PreparedStatement pstmtStaff = null;
		ResultSet rsStaff = null;
		// Defaults to true, so if a query throws before any source decides, the method still
		// returns true after the stack trace is printed.
		boolean result = true;
		// SQL语句：查找change_oper_with_num表
		String sqlChange = "select OPERATOR from "
				+ "CHANGE_OPER_WITH_NUM where MOBILE=?";
		// SQL语句：查找adc_staff表
		String sqlStaff = "select OPERBUSI_TYPE from "
				+ "ADC_STAFF where STAFF_MOBILE=?";
		// 是否已确定运营商
		boolean canDecide = false;
		// Only the first row of each lookup is read. The caller keeps ownership of conn; only the
		// statements and result sets are closed in finally.
		try {
			pstmtChange = conn.prepareStatement(sqlChange);
			pstmtChange.setString(1, number);
			rsChange = pstmtChange.executeQuery();
			// 1. 在change_oper_with_num表中查找出用户的实际运营商
			if (rsChange.next()) {
				result = (rsChange.getInt("OPERATOR") == 1);
				canDecide = true;
			}
			// 2. 若在change_oper_with_num表中找不到，则在adc_staff中找到运营商
			if (!canDecide) {
				pstmtStaff = conn.prepareStatement(sqlStaff);
				pstmtStaff.setString(1, number);
				rsStaff = pstmtStaff.executeQuery();
				if (rsStaff.next()) {
					// 获取运营商信息成功
					result = (rsStaff.getInt("OPERBUSI_TYPE") == 1);
					canDecide = true;
				}
			}
			// 3. 若在adc_staff中找不到，则由OperatorNumPattern判断运营商
			if (!canDecide) {
				result = OperatorNumPattern.isMobile(number);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭结果集
			JdbcUtil.close(rsChange);
			// 关闭会话
			JdbcUtil.close(pstmtChange);
			// 关闭结果集
			JdbcUtil.close(rsStaff);
			// 关闭会话
			JdbcUtil.close(pstmtStaff);
		}
		return result;
	}

	public static void main(String[] args) {
		Connection conn = JdbcUtil.getTempConnection();
		try {
			System.out.println(WhichOperatorUtil.isCMCC(conn, "13900000000"));
		} finally {
			JdbcUtil.close(conn);
		}

	}
}
