/*
 * Holds feed items in two lists: allItems keeps every added item, while filteredItems is the view
 * that getItem, getSize, sorting and paging read. A lowercase filter decides which items enter the
 * view, both as they are added and when setFilter rebuilds it from allItems. Sorting reorders only
 * the view, and pages of pageSize items are counted over it, starting at page 1.
 */
package com.veldavel.xsprite_pro.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PagedFilterList {

	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public static Comparator defaultComparator = new DateComparator();
	public static Comparator orderComparatorB = new RatingComparator();
	public static Comparator orderComparatorC = new NameComparator();
	public static Comparator orderComparatorD = new DownloadsComparator();

	private int pageCount;

	private int pageIndex;

	private String sourceKey = null;
	private String sourceName = null;
	private int pageSize;
	private List allItems;
	private List filteredItems;

	private String filter;

	public PagedFilterList() {
		super();
		pageIndex = 1;
		pageSize = 10;
		filteredItems = new ArrayList();
		allItems = new ArrayList();
	}

	/**
	 * setFilter has already lowercased the filter, so only the item text is lowercased here. A
	 * match in either the title or the description is enough.
	 */
	private boolean matchesFilter(FeedItem item) {
		return (item.getTitle() != null && item.getTitle().toLowerCase().contains(filter))
				|| (item.getDescription() != null && item.getDescription().toLowerCase().contains(filter));
	}

	/**
	 * New items go to the end of the view without re-sorting. The return value counts all items,
	 * not only the filtered ones.
	 */
	public int addItem(FeedItem item) {
		allItems.add(item);
		if (filter != null && filter.length() > 0) {
			if (matchesFilter(item)) {
				filteredItems.add(item);
			}
		} else {
			filteredItems.add(item);
		}
		return allItems.size();
	}

	public synchronized void sortByDefault() {
		sort(defaultComparator);
	}

	/**
	 * Code 0 maps to defaultComparator, 1 to orderComparatorC, 2 to orderComparatorD and 3 to
	 * orderComparatorB. Any other code falls back to the default.
	 */
	public synchronized void sortBy(int sortType) {
		switch (sortType) {
		case 0:
			sortByDefault();
			break;
		case 1:
			sortByOrderC();
			break;
		case 2:
			sortByOrderD();
			break;
		case 3:
			sortByOrderB();
			break;
		default:
			sortByDefault();
			break;
		}
	}

	public void setFilter(String s) {
		// Null and the empty string count as different values, so switching between them still
		// rebuilds the view, which then holds every item in add order.
		if (!TextUtils.equals(s, filter)) {
			filter = s == null ? s : s.toLowerCase();
			if (filter != null && filter.length() > 0) {
				filteredItems.clear();
				for (FeedItem element : (List<FeedItem>) allItems) {
					if (matchesFilter(element)) {
						filteredItems.add(element);
					}
				}
			} else {
				filteredItems.clear();
				filteredItems.addAll(allItems);
			}
		}
	}

	public synchronized void sort(Comparator cmp) {
		if (filteredItems != null) {
			if (cmp != null) {
				Collections.sort(filteredItems, cmp);
			}
		}
	}

	public FeedItem getItem(int i) {
		if (i >= 0 && i < filteredItems.size()) {
			return (FeedItem) filteredItems.get(i);
		}
		return null;
	}

	public synchronized void sortByOrderB() {
		sort(orderComparatorB);
	}

	public synchronized void sortByOrderC() {
		sort(orderComparatorC);
	}

	public synchronized void sortByOrderD() {
		sort(orderComparatorD);
	}

	/**
	 * Seek to next page
	 * 
	 * @return true unless pageIndex >= pageCount
	 */
	public boolean nextPage() {
		pageIndex++;
		boolean hasNext = true;
		// Returns false on reaching the last page, not after passing it: with 3 pages, moving from
		// page 2 to 3 gives false. With no items, pageIndex drops to 0.
		if (pageIndex >= getPageCount()) {
			pageIndex = getPageCount();
			hasNext = false;
		}
		return hasNext;
	}

	/**
	 * @return number of pages
	 */
	public int getPageCount() {
		int s = filteredItems.size();
		// Ceiling division: 25 items at size 10 give 2 full pages, plus 1 for the remaining 5, so
		// 3.
		pageCount = s / pageSize;
		if (s % pageSize > 0) {
			++pageCount;
		}
		return pageCount;
	}

	/**
	 * @return end index of the current page, at most the number of items
	 */
	public int getPageEnd() {
		int e = pageSize * pageIndex;
		return e >= getSize() ? getSize() : e;
	}

	public int getSize() {
		return filteredItems.size();
	}

	/**
	 * @return page size per call
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Only the view is emptied; allItems keeps its entries for a later setFilter.
	 */
	public void clear() {
		if (filteredItems != null)
			filteredItems.clear();
	}

}
