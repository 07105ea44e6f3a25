/*
 * Orders FeedItems by where the last character with code 9733 sits in the rating string, later
 * positions first.
 */
package com.veldavel.xsprite_pro.util;

import java.util.Comparator;

class RatingComparator implements Comparator {
	public int compareByRating(FeedItem item1, FeedItem item2) {
	
		// Example: last positions 2 and 4 give -2 + 4 = 2, so the item at 4 sorts first; an absent
		// character counts as -1.
		return  -item1.getRating().lastIndexOf((char) 9733)
				+ item2.getRating().lastIndexOf((char) 9733);
	}
	@Override
	public int compare(Object object1, Object object2) {
		FeedItem item1 = (FeedItem) object1;
		FeedItem item2 = (FeedItem) object2;
		return compareByRating(item1, item2);
	}
	}
