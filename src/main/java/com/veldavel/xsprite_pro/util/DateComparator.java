/*
 * Orders FeedItems newest first by parsing their pubDate strings with PagedFilterList's shared
 * date format.
 */
package com.veldavel.xsprite_pro.util;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

class DateComparator implements Comparator {
	public int compareByDate(FeedItem item1, FeedItem item2) {
		int ret = 0;
		try {
			Date d1 = PagedFilterList.dateFormat.parse(item1.getPubDate()
					.trim());
			Date d2 = PagedFilterList.dateFormat.parse(item2.getPubDate());
			// Negated so later dates sort first; a pubDate that fails to parse leaves 0, treating
			// the pair as equal.
			ret = -d1.compareTo(d2);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public int compare(Object object1, Object object2) {
		FeedItem item1 = (FeedItem) object1;
		FeedItem item2 = (FeedItem) object2;
		return compareByDate(item1, item2);
	}
	}
