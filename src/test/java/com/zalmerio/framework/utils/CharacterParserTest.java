package com.zalmerio.framework.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CharacterParserTest {

	@Test
	public void chineseGivesFirstPinyinLettersOthersKept() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("zs", parser.getSellingFirst("张三"));
		assertEquals("oyl", parser.getSellingFirst("欧阳丽"));
		assertEquals("Tom", parser.getSellingFirst("Tom"));
		assertEquals("l1a", parser.getSellingFirst("李1a"));
	}
}
