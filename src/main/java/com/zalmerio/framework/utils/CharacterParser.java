package com.zalmerio.framework.utils;

/**
 * 汉字转拼音首字母。GB2312 一级汉字按拼音排序，故由区位码所在区间得出首字母。
 */
public class CharacterParser {

	/** 各首字母在 GB2312 一级汉字中的起始区位码，最后一项为一级汉字结束 */
	private static final int[] SEC_POS_VALUES = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
			3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final char[] FIRST_LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
			'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	private static CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	/**
	 * Lower-case first pinyin letter of each Chinese character ("张三" gives "zs"); other
	 * characters, and Chinese ones outside GB2312 level 1, are kept as they are.
	 */
	public String getSellingFirst(String chs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char ch = chs.charAt(i);
			char letter = getFirstLetter(ch);
			sb.append(letter != 0 ? letter : ch);
		}
		return sb.toString();
	}

	private char getFirstLetter(char ch) {
		if (ch < 0x80) {
			return 0;
		}
		try {
			byte[] bytes = String.valueOf(ch).getBytes("GB2312");
			if (bytes.length == 2) {
				int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
				for (int i = 0; i < FIRST_LETTERS.length; i++) {
					if (code >= SEC_POS_VALUES[i] && code < SEC_POS_VALUES[i + 1]) {
						return FIRST_LETTERS[i];
					}
				}
			}
		} catch (Exception e) {
			// 不支持的字符保持原样
		}
		return 0;
	}
}
