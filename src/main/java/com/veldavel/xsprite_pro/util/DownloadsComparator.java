/*
 * Orders FeedItems by download count, highest first.
 */
package com.veldavel.xsprite_pro.util;

import java.util.Comparator;

class DownloadsComparator implements Comparator {
	public int compareByDownloads(FeedItem item1, FeedItem item2) {
		// Example: 5 against 12 gives -5 + 12 = 7, so the item with 12 downloads sorts first.
		return  -UiUtils.parseIntOrZero(item1.getDownloads())
				+ UiUtils.parseIntOrZero(item2.getDownloads());
	}
	@Override
	public int compare(Object object1, Object object2) {
		FeedItem item1 = (FeedItem) object1;
		FeedItem item2 = (FeedItem) object2;
		return compareByDownloads(item1, item2);
	}
	}
