/*
 * Parses an INI-style file into an insertion-ordered map from section name to IniSection. Typed
 * getters then read values with fallbacks. The constructor that takes a File loads it immediately;
 * if the file is missing, the config stays empty.
 */
package com.veldavel.xsprite_pro.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class IniConfig {

	private String currentName = null;

	private String encoding = "UTF-8";

	private Map sections = new LinkedHashMap();

	private File file = null;

	public IniConfig() {
	}

	public IniConfig(File file) {
		this.file = file;
		loadFile(file);
	}

	private void parseLines(BufferedReader input) {
		IniSection entry = null;
		String line;
		Pattern p = Pattern.compile("^\\[.*\\]$");
		try {
			while ((line = input.readLine()) != null) {
				// The bracket pattern must match the untrimmed line, so "[a]" opens a section but
				// " [a]" is treated as a key line. A repeated section name replaces the earlier
				// section in the map.
				if (p.matcher(line).matches()) {
					line = line.trim();
					entry = new IniSection(this);
					entry.name = line.substring(1, line.length() - 1);
					sections.put(entry.name, entry);
				} else {
					String[] keyValue = line.split("=");
					// A line must split into exactly two parts, so "a=" and "a=b=c" are dropped,
					// and lines before the first section are ignored. Keys and values are not
					// trimmed.
					if (keyValue.length == 2 && entry != null) {
						entry.put(keyValue[0], keyValue[1]);
					}
				}
			}
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void loadFile(File configFile) {
		BufferedReader fileInput;
		try {
			fileInput = new BufferedReader(new FileReader(configFile));
			parseLines(fileInput);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public float getFloat(String section, String name, float defValue) {
		// If the section is missing, getString returns "", which fails to parse, so the default is
		// returned.
		String temp = getString(section, name, defValue+"");
		float ret = defValue;
		try {
			ret = Float.parseFloat(temp);
		} catch (Exception e) {
		}
		return ret;
	}

	public int getInt(String section, String name, int defValue) {
		String temp = getString(section, name, defValue+"");
		int ret = defValue;
		try {
			// Values are not trimmed, so a line "k= 7" stores " 7"; parseInt throws on it and
			// getInt("s", "k", 5) returns 5.
			ret = Integer.parseInt(temp);
		} catch (Exception e) {
		}
		return ret;
	}

	public String getString(String section, String name, String defValue) {
		String ret = defValue;
		IniSection dst = (IniSection) sections.get(section);
		if (dst != null) {
			Object tmp = dst.get(name);
			if (tmp != null && !tmp.toString().trim().equals("")) {
				ret = tmp.toString();
			}
		} else {
			// A missing section returns "" rather than defValue, while a missing or blank key in
			// an existing section returns defValue.
			ret = "";
		}
		return ret;
	}
}
