/*
 * Turns emoticon markers in message text into inline images. A static initializer scans this
 * class's public f_static_ constants by reflection and pairs each marker string with the
 * R.drawable field of the same name. getSmiledText walks that map to attach ImageSpans, and
 * containsKey queries it. The map is filled once when the class loads, so a marker works only if
 * both its constant and a matching drawable field exist.
 */
package com.ixvalia.common;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.zalmerio.framework.base.MyExceptionHelper;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情：每个 f_static_0i 字段是消息文本中的表情标记，同名 drawable 为其图片。
 * 标记与图片均为占位。
 */
public class SmileUtils {
	public static final String f_static_00 = "[e00]";
	public static final String f_static_01 = "[e01]";
	public static final String f_static_02 = "[e02]";
	public static final String f_static_03 = "[e03]";
	public static final String f_static_04 = "[e04]";
	public static final String f_static_05 = "[e05]";
	public static final String f_static_06 = "[e06]";
	public static final String f_static_07 = "[e07]";
	public static final String f_static_08 = "[e08]";
	public static final String f_static_09 = "[e09]";
	public static final String f_static_010 = "[e10]";
	public static final String f_static_011 = "[e11]";
	public static final String f_static_012 = "[e12]";
	public static final String f_static_013 = "[e13]";
	public static final String f_static_014 = "[e14]";
	public static final String f_static_015 = "[e15]";
	public static final String f_static_016 = "[e16]";
	public static final String f_static_017 = "[e17]";
	public static final String f_static_018 = "[e18]";
	public static final String f_static_019 = "[e19]";
	public static final String f_static_020 = "[e20]";
	public static final String f_static_021 = "[e21]";
	public static final String f_static_022 = "[e22]";
	public static final String f_static_023 = "[e23]";
	public static final String f_static_024 = "[e24]";
	public static final String f_static_025 = "[e25]";
	public static final String f_static_026 = "[e26]";
	public static final String f_static_027 = "[e27]";
	public static final String f_static_028 = "[e28]";
	public static final String f_static_029 = "[e29]";
	public static final String f_static_030 = "[e30]";
	public static final String f_static_031 = "[e31]";
	public static final String f_static_032 = "[e32]";
	public static final String f_static_033 = "[e33]";
	public static final String f_static_034 = "[e34]";
	public static final String f_static_035 = "[e35]";
	public static final String f_static_036 = "[e36]";
	public static final String f_static_037 = "[e37]";
	public static final String f_static_038 = "[e38]";
	public static final String f_static_039 = "[e39]";
	public static final String f_static_040 = "[e40]";
	public static final String f_static_041 = "[e41]";
	public static final String f_static_042 = "[e42]";
	public static final String f_static_043 = "[e43]";
	public static final String f_static_044 = "[e44]";
	public static final String f_static_045 = "[e45]";
	public static final String f_static_046 = "[e46]";
	public static final String f_static_047 = "[e47]";
	public static final String f_static_048 = "[e48]";
	public static final String f_static_049 = "[e49]";
	public static final String f_static_050 = "[e50]";
	public static final String f_static_051 = "[e51]";
	public static final String f_static_052 = "[e52]";
	public static final String f_static_053 = "[e53]";
	public static final String f_static_054 = "[e54]";
	public static final String f_static_055 = "[e55]";
	public static final String f_static_056 = "[e56]";
	public static final String f_static_057 = "[e57]";
	public static final String f_static_058 = "[e58]";
	public static final String f_static_059 = "[e59]";
	public static final String f_static_060 = "[e60]";
	public static final String f_static_061 = "[e61]";
	public static final String f_static_062 = "[e62]";

	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

	/** 标记 -> 图片资源 */
	private static final Map<String, Integer> emoticons = new LinkedHashMap<String, Integer>();

	static {
		// getFields covers only public fields, so a private constant or one without the prefix is
		// never registered.
		for (Field field : SmileUtils.class.getFields()) {
			if (field.getName().startsWith("f_static_")) {
				try {
					// The drawable id is read by the same field name, e.g. f_static_05 looks up
					// R.drawable.f_static_05; if that field is missing or not an int, the
					// exception is logged, that marker is skipped and the loop goes on.
					emoticons.put((String) field.get(null),
							R.drawable.class.getField(field.getName()).getInt(null));
				} catch (Exception e) {
					MyExceptionHelper.printStackTrace(e);
				}
			}
		}
	}

	/**
	 * 把文本中的表情标记替换成图片。
	 */
	public static Spannable getSmiledText(Context context, String text) {
		// Spans go on a copy of the text while indexOf runs on the plain string, so every index
		// found in str lines up with the spannable.
		Spannable spannable = spannableFactory.newSpannable(text);
		String str = text;
		for (Map.Entry<String, Integer> entry : emoticons.entrySet()) {
			String key = entry.getKey();
			int start = str.indexOf(key);
			// Each occurrence is taken in turn: in "a[e01][e01]", [e01] matches at 1 (end 6) and
			// then at 6 (end 11), giving two spans.
			while (start >= 0) {
				int end = start + key.length();
				// A range that already holds an ImageSpan is left alone, so no second image is
				// stacked on it.
				if (spannable.getSpans(start, end, ImageSpan.class).length == 0) {
					spannable.setSpan(new ImageSpan(context, entry.getValue()),
							start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// Searching on from end keeps the next match from starting inside the marker just
				// handled.
				start = str.indexOf(key, end);
			}
		}
		return spannable;
	}

	/**
	 * Exact, case-sensitive lookup of a whole marker such as "[e07]"; a marker whose drawable
	 * lookup failed at load time returns false.
	 */
	public static boolean containsKey(String key) {
		return emoticons.containsKey(key);
	}
}
