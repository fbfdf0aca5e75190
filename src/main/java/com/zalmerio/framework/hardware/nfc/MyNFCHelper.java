package com.zalmerio.framework.hardware.nfc;

import android.nfc.NdefRecord;
import android.nfc.Tag;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * NFC 帮助类：NDEF 文本记录与卡号转换
 */
public class MyNFCHelper {

	/**
	 * NDEF well-known text record: status byte (bit 7 set for UTF-16, low bits the language code
	 * length), the language code, then the text.
	 */
	public static NdefRecord newTextRecord(String text, Locale locale, boolean encodeInUtf8) {
		byte[] langBytes = locale.getLanguage().getBytes(Charset.forName("US-ASCII"));
		byte[] textBytes = text.getBytes(Charset.forName(encodeInUtf8 ? "UTF-8" : "UTF-16"));
		byte[] data = new byte[1 + langBytes.length + textBytes.length];
		data[0] = (byte) ((encodeInUtf8 ? 0 : 0x80) | langBytes.length);
		System.arraycopy(langBytes, 0, data, 1, langBytes.length);
		System.arraycopy(textBytes, 0, data, 1 + langBytes.length, textBytes.length);
		return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], data);
	}

	/** Tag ID bytes in order as upper-case hex, e.g. "04A1B2C3" */
	public static String getHexTagID(Tag tag) {
		StringBuilder sb = new StringBuilder();
		for (byte b : tag.getId()) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * "8H10D" card number: the first four ID bytes read low byte first as an unsigned number,
	 * written as ten decimal digits.
	 */
	public static String get8H10DTagID(Tag tag) {
		byte[] id = tag.getId();
		long value = 0;
		for (int i = Math.min(4, id.length) - 1; i >= 0; i--) {
			value = (value << 8) | (id[i] & 0xff);
		}
		return String.format(Locale.US, "%010d", value);
	}

	/** The ID bytes read low byte first as a number; null when the tag has no ID */
	public static Long getLongTagID(Tag tag) {
		byte[] id = tag.getId();
		if (id == null || id.length == 0) {
			return null;
		}
		long value = 0;
		for (int i = Math.min(8, id.length) - 1; i >= 0; i--) {
			value = (value << 8) | (id[i] & 0xff);
		}
		return value;
	}
}
