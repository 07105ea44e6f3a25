package com.veldavel.xsprite_pro.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;

/**
 * Table of string properties with an optional table of defaults and a
 * reader for the properties file format.
 * 
 */
public class ExtendedProperties extends java.util.Hashtable {

	private static final String LINE_SEPARATOR = System
			.getProperty("line.separator");

	protected ExtendedProperties defaults;

	private transient DocumentBuilder documentBuilder = null;

	public String getString(String key) {
		Object oval = super.get(key);
		String sval = (oval instanceof String) ? (String) oval : null;
		return ((sval == null) && (defaults != null)) ? defaults
				.getString(key) : sval;
	}

	public String getString(String key, String default_) {
		Object oval = super.get(key);
		String sval = (oval instanceof String) ? (String) oval : null;
		if (sval == null && defaults != null) {
			sval = defaults.getString(key);
		}
		if (sval == null) {
			sval = default_;
		}
		return sval;
	}

	public synchronized void load(Reader reader) throws IOException {
		if (reader == null)
			throw new NullPointerException();
		char[] buf = new char[40];
		int nextChar, keyLength = -1, index = 0;
		boolean firstPart = true;
		int state = 0;
		BufferedReader br = new BufferedReader(reader);

		int v = 0;
		int hlen = 0;
		while ((nextChar = br.read()) != -1) {
			char c = (char) nextChar;
			if (index == buf.length) {
				char[] newBuf = new char[buf.length * 2];
				System.arraycopy(buf, 0, newBuf, 0, index);
				buf = newBuf;
			}
			if (state == 2) {
				int digit = Character.digit(c, 16);
				if (digit >= 0) {
					v = (v << 4) + digit;
					if (++hlen < 4)
						continue;
				} else if (hlen <= 4) {
					throw new IllegalArgumentException(
							"Invalid Unicode sequence: illegal character");
				}
				buf[index++] = (char) v;
				state = 0;
				// a line break right after the sequence still ends the line
				if (c != '\n')
					continue;
			}
			if (state != 1) {
				switch (c) {
				case '=':
					if (keyLength == -1) {
						keyLength = index;
						state = 0;
						continue;
					}
					break;
				case '#':
					if (firstPart) {
						while (true) {
							nextChar = br.read();
							if (nextChar == -1)
								break;
							c = (char) nextChar;
							if (c == '\r' || c == '\n')
								break;
						}
						continue;
					}
					break;
				case '\r':
				case '\n':
					// a '\n' following an escaped '\r' continues the line
					if (c == '\n' && state == 3) {
						state = 5;
						continue;
					}
					if (index > 0 || index == 0 && keyLength == 0) {
						if (keyLength == -1)
							keyLength = index;
						String temp = new String(buf, 0, index);
						put(temp.substring(0, keyLength),
								temp.substring(keyLength));
					}
					keyLength = -1;
					index = 0;
					firstPart = true;
					state = 0;
					continue;
				case '\\':
					if (state == 4)
						keyLength = index;
					state = 1;
					continue;
				}
				if (Character.isWhitespace(c)) {
					if (state == 3)
						state = 5;
					if (index == 0 || index == keyLength)
						continue;
					if (state == 5)
						continue;
					if (c != ' ' && keyLength == -1) {
						state = 4;
						continue;
					}
				} else if (state == 5 || state == 3) {
					state = 0;
				}
			} else {
				// character following a backslash; \\u starts a four digit
				// hexadecimal sequence
				if (c == 'u') {
					state = 2;
					hlen = 0;
					v = 0;
					continue;
				}
				switch (c) {
				case 'n':
					c = '\n';
					state = 0;
					break;
				case 'r':
					c = '\r';
					state = 0;
					break;
				case 't':
					c = '\t';
					state = 0;
					break;
				case 'b':
					c = '\b';
					state = 0;
					break;
				case 'f':
					c = '\f';
					state = 0;
					break;
				case '\r':
					state = 3;
					continue;
				case '\n':
					state = 5;
					continue;
				case '=':
					c = '=';
					state = 0;
					break;
				default:
					state = 0;
				}
			}
			if (state == 4) {
				state = 0;
				keyLength = index;
			}
			buf[index++] = c;
			firstPart = false;
		}
		if (state == 2 && hlen <= 4)
			throw new IllegalArgumentException(
					"Invalid Unicode sequence: expected format \\uxxxx");
		if (keyLength == -1 && index > 0)
			keyLength = index;
		if (keyLength >= 0) {
			String temp = new String(buf, 0, index);
			String key = temp.substring(0, keyLength);
			String value = temp.substring(keyLength);
			if (state == 1) {
				// a trailing backslash at the end of input adds a \0 char
				value += "\u0000";
			}
			put(key, value);
		}
	}
}
