/*
 * Orders FeedItems alphabetically by title, ignoring case.
 */
package com.veldavel.xsprite_pro.util;

import java.util.Comparator;

class NameComparator implements Comparator {
	public int compareByName(FeedItem item1, FeedItem item2) {
		return item1.getTitle().compareToIgnoreCase(item2.getTitle());
	}
	@Override
	public int compare(Object object1, Object object2) {
		FeedItem item1 = (FeedItem) object1;
		FeedItem item2 = (FeedItem) object2;
		return compareByName(item1, item2);
	}
	}
