/*
 * Insertion-ordered key-value store for one INI section; IniConfig sets its name directly while
 * parsing, and a repeated key keeps the last value put.
 */
package com.veldavel.xsprite_pro.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class IniSection {
	final IniConfig owner;
	String name;
	private Map values;

	public IniSection(IniConfig owner) {
		this.owner = owner;
		values = new LinkedHashMap();
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

}
