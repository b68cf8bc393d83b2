/*
 * Unit tests that pin down how CardNoUtil normalizes and validates card numbers for the codes
 * 36061 and 36062, with an empty string as the result for every rejected input.
 */
package com.obnolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CardNoUtilTest {

	@Test
	public void getCorrectCardNoPadsPrefixesKeepsAndRejects() {
		// With code 36061 the number is left-padded to ten digits, so 123456 gains four zeros.
		assertEquals("0000123456", CardNoUtil.getCorrectCardNo("123456", "36061"));
		// With code 36062 the number is padded to ten digits and prefixed with 11, giving twelve
		// characters.
		assertEquals("110001234567", CardNoUtil.getCorrectCardNo("1234567", "36062"));
		assertEquals("1234567890", CardNoUtil.getCorrectCardNo("1234567890", "36061"));
		assertEquals("111234567890", CardNoUtil.getCorrectCardNo("111234567890", "36062"));
		assertEquals("", CardNoUtil.getCorrectCardNo(null, "36061"));
		assertEquals("", CardNoUtil.getCorrectCardNo("12a45", "36061"));
		assertEquals("", CardNoUtil.getCorrectCardNo("", "36062"));
		// An all-zero number, an over-long number and one with a wrong prefix are rejected just
		// like null or non-digit input.
		assertEquals("", CardNoUtil.getCorrectCardNo("0000000000", "36061"));
		assertEquals("", CardNoUtil.getCorrectCardNo("12345678901", "36061"));
		assertEquals("", CardNoUtil.getCorrectCardNo("221234567890", "36062"));
	}

	@Test
	public void validCardNo() {
		assertTrue(CardNoUtil.validCardNo("111234567890"));
		assertFalse(CardNoUtil.validCardNo("221234567890"));
		assertFalse(CardNoUtil.validCardNo("000000000000"));
		assertFalse(CardNoUtil.validCardNo("1112345678"));
		assertFalse(CardNoUtil.validCardNo(null));
	}

	@Test
	public void mainAssertionsHold() {
		// Passes if main completes without throwing.
		CardNoUtil.main(new String[0]);
	}
}
