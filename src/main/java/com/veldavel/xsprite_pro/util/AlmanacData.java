/*
 * Looks up the lists of favourable (宜) and unfavourable (忌) activities for a date in the three
 * years from the start of 2013 up to, but not including, the start of 2016. getEntryForDate turns
 * the date into a day index and checks a small cache. On a miss it calls parseEntry, which gets
 * that line of the hl.db asset through readRecord and maps the line's numeric ids to names in
 * activityNames. The shared instance keeps the most recently passed Context for asset access.
 */
package com.veldavel.xsprite_pro.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.format.Time;
import android.util.SparseArray;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 黄历数据读取操作类
 * 
 */
public class AlmanacData {

	/**
	 * The numeric ids stored in hl.db index this table, so its order must match the data file, and
	 * each id in a record must be a valid index.
	 */
	static String[] activityNames = { "入宅", "移徙", "出行", "进人口", "修造", "动土",
			"起基", "上梁", "安门", "造仓", "补垣", "塞穴", "造畜椆栖", "嫁娶", "开市", "安床", "栽种",
			"安葬", "祈福", "开光", "掘井", "教牛马", "分居", "作灶", "出火", "安香", "扫舍", "造桥",
			"订盟", "纳采", "造车器", "祭祀", "交易", "立券", "会亲友", "安机械", "纳畜", "造屋", "破土",
			"行丧", "开生坟", "竖柱", "移柩", "入殓", "启攒", "修坟", "立碑", "平治道涂", "除服", "成服",
			"余事勿取", "冠笄", "求嗣", "雕刻", "入学", "造庙", "造船", "经络", "斋醮", "合脊", "安碓硙",
			"沐浴", "破屋", "坏垣", "探病", "纳财", "开池", "畋猎", "结网", "理发", "放水", "解除",
			"求医", "针灸", "治病", "牧养", "谢土", "捕捉", "架马", "开柱眼", "归岫", "合帐", "裁衣",
			"拆卸", "开仓", "筑堤", "作厕", "定磉", "作梁", "合寿木", "塑绘", "赴任", "伐木",
			"诸事不宜", "挂匾", "词讼", "修饰垣墙", "置产", "整手足甲", "开渠", "断蚁", "归宁", "出货财",
			"问名", "雇庸", "取渔", "纳婿", "修门", "习艺", "割蜜", "普渡", "乘船", "酬神" };
	
	private static AlmanacData instance;

	// 表示每一天的数据已被如何缓存
	private SparseArray entryCache = new SparseArray(2);
	private Context context;

	private AlmanacData() {
	};

	/**
	 * Creates the single instance on first use, and every call overwrites its context, so later
	 * asset reads use the Context passed most recently.
	 */
	public static AlmanacData getInstance(Context context) {
		if (instance == null) {
			instance = new AlmanacData();
		}
		instance.context = context;
		return instance;
	}

	/**
	 * 读取index所在的一行记录
	 */
	private String readRecord(int index) {
		AssetManager am = context.getAssets();
		// Stays null if opening or reading the asset throws an IOException, and callers treat null
		// as no record.
		String ret = null;
		InputStream in = null;
		try {
			in = am.open("hl.db");
			BufferedInputStream bin = new BufferedInputStream(in);
			byte[] b = new byte[1024 * 60];
			int sz = 0;
			StringBuilder sb = new StringBuilder();
			while ((sz = bin.read(b)) > 0) {
				// ISO-8859-1 maps each byte to exactly one char, so a 60 KB read boundary cannot
				// split a character.
				sb.append(new String(b, 0, sz, "ISO_8859_1"));
			}
			// The whole asset is read and split on every call; trim also removes a trailing
			// carriage return from the chosen line.
			ret = sb.toString().split("\n")[(index)].trim();
		} catch (IOException e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * 解析指定index处行内的数据
	 */
	public AlmanacEntry parseEntry(int index) {
		String line = readRecord(index);
		AlmanacEntry e = null;
		if (line != null) {
			// A record is "yi ids|ji ids", with ids in each list separated by '$'. For example,
			// "0$2|13" gives 宜 "入宅、出行" and 忌 "嫁娶".
			String[] entries = line.split("\\|");
			StringBuilder yi = new StringBuilder();
			StringBuilder ji = new StringBuilder();

			if (entries.length > 0 && entries[0] != null) {
				String[] desc = entries[0].split("\\$");
				int i;
				int id;
				for (i = 0; i < desc.length; i++) {
					try {
						id = Integer.parseInt(desc[i]);
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
						// Tokens that are not numbers, such as the empty string from an empty
						// list, are skipped.
						continue;
					}
					yi.append(activityNames[id]);
					if (i < desc.length - 1) {
						yi.append("、");
					}
				}
			}

			// The length check lets a record with no '|' part produce an empty 忌 string.
			if (entries.length > 1 && entries[1] != null) {
				String[] desc = entries[1].split("\\$");
				int i;
				int id;
				for (i = 0; i < desc.length; i++) {
					try {
						id = Integer.parseInt(desc[i]);
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
						continue;
					}
					ji.append(activityNames[id]);
					if (i < desc.length - 1) {
						ji.append("、");
					}
				}
			}

			e = new AlmanacEntry(this, yi.toString(), ji.toString());

		}
		return e;
	}

	public AlmanacEntry getEntryForDate(int year, int month, int day) {
		Time today = new Time();
		// The month argument is 1-based, while Time expects 0 to 11.
		today.set(0, 0, 0, day, month - 1, year);

		Time firstDay = new Time();
		firstDay.set(0, 0, 0, 1, 0, 2013);
		Time endDay = new Time();
		endDay.set(0, 0, 0, 1, 0, 2016);

		// Dates outside the data's range get an empty entry, which is not cached. For example, the
		// last day of 2015 is inside the range and maps to index 1094.
		if (today.toMillis(true) < firstDay.toMillis(true)
				|| today.toMillis(true) >= endDay.toMillis(true)) {
			return new AlmanacEntry(this, "", "");
		}
		// Day offset from 2013-01-01, rounded to whole days. For example 2013-02-01 gives 31,
		// which is the line index in hl.db.
		int idx = (int) ((today.toMillis(true) - firstDay.toMillis(true) + 1000 * 60 * 60 * 12)
				/ (1000 * 60 * 60 * 24));
		AlmanacEntry entry = (AlmanacEntry) entryCache.get(idx);
		if (entry == null) {
			entry = parseEntry(idx);
			if (entry == null) {
				// A null record gives this placeholder without caching it, so the next call for
				// that day reads the asset again.
				entry = new AlmanacEntry(this, "No Data!", "No Data!");
			} else {
				// The cache holds at most 11 entries. SparseArray keeps its keys sorted, so
				// keyAt(0) evicts the smallest day index, not the oldest insertion.
				if (entryCache.size() > 10) {
					entryCache.remove(entryCache.keyAt(0));
				}
				entryCache.put(idx, entry);
			}
		}

		return entry;
	}

}
