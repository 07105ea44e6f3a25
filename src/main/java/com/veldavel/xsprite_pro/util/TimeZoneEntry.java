/*
 * Builds a list of time zone rows for display from an asset that lists zone ids, one per line.
 * readZoneEntries pairs each id with a readable name looked up by resource name. getTimeZoneList
 * joins that name to the platform display name, drops duplicates through equals and hashCode, and
 * stores each entry as a map with id, name, offset and offsetHour keys. Offsets use the zone's
 * offset at the current moment, so daylight saving time shifts them.
 */
package com.veldavel.xsprite_pro.util;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Timezone ADT
 * 
 */
public class TimeZoneEntry {

	public TimeZoneEntry() {
		super();
	}

	public TimeZoneEntry(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	private String id, name;

	private String cachedGmtOffset;

	public static List getTimeZoneList(Context context) {
		List list = new ArrayList();
		// Entries are equal by name and id, so a repeated id with the same readable name is kept
		// once.
		Set set = new HashSet(); // remove duplicates
		List<String[]> entries = readZoneEntries(context);
		for (int i = 0; i < entries.size(); i++) {
			TimeZoneEntry entry = new TimeZoneEntry();
			String[] tokens = (String[]) entries.get(i);
			entry.id = tokens[0];
			TimeZone tz = TimeZone.getTimeZone(entry.id);
			// Unknown ids resolve to GMT, so their display name is GMT's.
			String displayName = tz.getDisplayName().trim() + ' ' + '(' + tokens[1] + ')';
			entry.name = displayName;
			if (set.add(entry)) {
				Map row = new HashMap(3);
				row.put("id", entry.id);
				row.put("name", entry.name);
				row.put("offset", entry.getGmtOffset());
				row.put("offsetHour", entry.getOffsetHours() + "");
				list.add(row);
			}
		}
		return list;
	}

	/**
	 * Appends n, left-padded with zeros to the given width.
	 */
	public static void appendPadded(StringBuilder sb, int width, int n) {
		// Numbers already as wide as width are appended unpadded: with width 2, n 5 gives "05" and
		// n 12 gives "12".
		String s = Integer.toString(n);
		for (int i = 0; i < width - s.length(); i++) {
			sb.append('0');
		}
		sb.append(s);
	}

	public static List readZoneEntries(Context context) {
		InputStream is = null;
		List entries = new ArrayList();
		try {
			// the last segment of each id names the string resource holding
			// its readable name
			is = context.getAssets().open("timezone.txt");
			DataInputStream dis = new DataInputStream(is);
			while (true) {
				String id = dis.readLine();
				if (id == null) {
					break; // EOF
				}
				String[] tokens = id.split("/");
				String count = tokens[tokens.length - 1];
				entries.add(new String[] { id, ResourceUtil.getStringByName(context, count) });
			}
		} catch (IOException e) {
			// On a read failure, the entries gathered so far are returned.
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e2) {
			}
		}
		return entries;
	}

	/**
	 * @return GMT offset in whole hours
	 */
	public float getOffsetHours() {
		if (id == null) {
			return 0;
		}
		TimeZone tz = TimeZone.getTimeZone(id);
		/*
		 * adjust for daylight savings time if in effect
		 */
		int offs = tz.getOffset(System.currentTimeMillis());
		// Integer division truncates before the float conversion: +5:30 is 19,800,000 ms and gives
		// 5.0, while -3:30 gives -3.0.
		return offs / (1000 * 60 * 60);
	}

	public void setId(String id) {
		this.id = id;
		cachedGmtOffset = null;
	}

	/**
	 * @return offset formatted as GMT+hh:mm, or null without an id
	 */
	public String getGmtOffset() {
		if (id == null) {
			return null;
		}
		if (cachedGmtOffset != null) {
			return cachedGmtOffset;
		}
		TimeZone tz = TimeZone.getTimeZone(id);
		/*
		 * adjust for daylight savings time if in effect
		 */
		int offs = tz.getOffset(System.currentTimeMillis());
		// For example, -12,600,000 ms gives -210 minutes, then sign '-', 3 hours and 30 minutes,
		// so "GMT-03:30".
		int offsMin = offs / (1000 * 60);
		char sign = '+';

		if (offsMin < 0) {
			sign = '-';
			offsMin = -offsMin;
		}
		StringBuilder sb = new StringBuilder(9);
		sb.append("GMT").append(sign);
		appendPadded(sb, 2, offsMin / 60);
		sb.append(':');
		appendPadded(sb, 2, offsMin % 60);
		// Cached until setId or setName clears it, so this entry does not see a daylight saving
		// change after the first call.
		this.cachedGmtOffset = sb.toString();
		return this.cachedGmtOffset;
	}

	public void setName(String name) {
		this.name = name;
		cachedGmtOffset = null;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof TimeZoneEntry)) {
			return false;
		}
		if (name == null) {
			return false;
		}
		TimeZoneEntry tz = (TimeZoneEntry) o;
		return name.equals(tz.name) && id.equals(tz.id);
	}

	public int hashCode() {
		// Hashes the name only, which is consistent with equals. The name must be non-null when
		// entries go into a hash set.
		return name.hashCode();
	}

	public String toString() {
		return id + "|" + name;
	}
}
