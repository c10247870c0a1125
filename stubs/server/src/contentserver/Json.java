/*
 * Part of the content-server stand-in (stubs/server): a replacement for the magazine content
 * server, which can't be had. Not part of the app.
 */
package contentserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Minimal JSON reader and writer: objects are LinkedHashMaps, arrays Lists, numbers Long or
 * Double, plus String, Boolean and null.
 */
final class Json {

	private final String mText;
	private int mPos;

	private Json(String text) {
		mText = text;
	}

	/** Parses the text; throws IllegalArgumentException on malformed JSON. */
	static Object parse(String text) {
		Json json = new Json(text);
		Object value = json.value();
		json.skip();
		if (json.mPos != text.length()) {
			throw json.error();
		}
		return value;
	}

	/** Builds an object from key, value pairs, in that order. */
	static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	static String write(Object value) {
		StringBuilder out = new StringBuilder();
		write(value, out);
		return out.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(Object value, StringBuilder out) {
		if (value instanceof Map) {
			out.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
				out.append(first ? "" : ",");
				quote(e.getKey(), out);
				out.append(':');
				write(e.getValue(), out);
				first = false;
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			for (int i = 0; i < ((List<Object>) value).size(); i++) {
				out.append(i > 0 ? "," : "");
				write(((List<Object>) value).get(i), out);
			}
			out.append(']');
		} else if (value instanceof String) {
			quote((String) value, out);
		} else {
			out.append(String.valueOf(value));
		}
	}

	private static void quote(String s, StringBuilder out) {
		out.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c == '\n') {
				out.append("\\n");
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		out.append('"');
	}

	private void skip() {
		while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) {
			mPos++;
		}
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad JSON at " + mPos);
	}

	private Object value() {
		skip();
		if (mPos >= mText.length()) {
			throw error();
		}
		char c = mText.charAt(mPos);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			mPos++;
			skip();
			if (mText.startsWith("}", mPos)) {
				mPos++;
				return map;
			}
			do {
				skip();
				String key = string();
				skip();
				expect(':');
				map.put(key, value());
				skip();
			} while (consume(','));
			expect('}');
			return map;
		} else if (c == '[') {
			List<Object> list = new ArrayList<Object>();
			mPos++;
			skip();
			if (mText.startsWith("]", mPos)) {
				mPos++;
				return list;
			}
			do {
				list.add(value());
				skip();
			} while (consume(','));
			expect(']');
			return list;
		} else if (c == '"') {
			return string();
		}
		for (String word : new String[] { "true", "false", "null" }) {
			if (mText.startsWith(word, mPos)) {
				mPos += word.length();
				return word.equals("null") ? null : Boolean.valueOf(word);
			}
		}
		int start = mPos;
		while (mPos < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mPos)) >= 0) {
			mPos++;
		}
		String number = mText.substring(start, mPos);
		try {
			return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
		} catch (NumberFormatException e) {
			throw error();
		}
	}

	private boolean consume(char c) {
		if (mPos < mText.length() && mText.charAt(mPos) == c) {
			mPos++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!consume(c)) {
			throw error();
		}
	}

	private String string() {
		expect('"');
		StringBuilder out = new StringBuilder();
		while (mPos < mText.length()) {
			char c = mText.charAt(mPos++);
			if (c == '"') {
				return out.toString();
			}
			if (c == '\\' && mPos < mText.length()) {
				char e = mText.charAt(mPos++);
				if (e == 'u' && mPos + 4 <= mText.length()) {
					out.append((char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16));
					mPos += 4;
				} else {
					out.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
				}
			} else {
				out.append(c);
			}
		}
		throw error();
	}
}
