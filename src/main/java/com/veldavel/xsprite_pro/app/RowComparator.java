package com.veldavel.xsprite_pro.app;

import java.util.Comparator;

class RowComparator implements Comparator {
	final LocalWidgets loc;

	RowComparator(LocalWidgets loc, int sortCol) {
		this.loc = loc;
		sortColumn = sortCol;
	}

	private final int sortColumn;

	/**
	 * Strings sort ascending, ignoring case. Numbers compare as long values, descending, so
	 * column 2 lists the newest folders first.
	 */
	public int compareRows(Object[] r1, Object[] r2) {

		Object o1 = r1[sortColumn];
		Object o2 = r2[sortColumn];
		if (o1 instanceof String) {
			return o1.toString().compareToIgnoreCase(o2.toString());
		} else if (o1 instanceof Number) // 如果值是数字型的，降序排列
		{
			return Long.valueOf(((Number) o2).longValue()).compareTo(((Number) o1).longValue());
		}

		return 0;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareRows((Object[]) arg0, (Object[]) arg1);
	}
}
