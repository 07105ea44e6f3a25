/*
 * Turns feed XML into a PagedFilterList of FeedItems, keeping only items whose category matches a
 * filter. The file, stream and string entry points each feed UTF-8 input to a namespace-aware pull
 * parser and hand it to parseFeed. Setup errors are printed or swallowed and yield null, while
 * errors partway through the document keep the items already collected.
 */
package com.veldavel.xsprite_pro.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FeedParser {

	/**
	 * A missing file prints the error and returns null.
	 */
	public static PagedFilterList parseFile(final File file, int category) {
		PagedFilterList itemList = null;
		InputStream in;
		try {
			in = new FileInputStream(file);
			itemList = parseStream(in, category);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return itemList;
	}

	public static PagedFilterList parseStream(InputStream in, int category) {
		PagedFilterList itemList = null;
		try {
			XmlPullParserFactory pullParserFactory;
			pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(in, "UTF-8");
			itemList = parseFeed(parser, category);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * Null or empty text returns null without parsing; any exception reaching here is swallowed,
	 * leaving null.
	 */
	public static PagedFilterList parseString(String xml, int category) {
		PagedFilterList itemList = null;
		if (xml != null && !"".equals(xml)) {
			try {
				XmlPullParserFactory parserFactory;
				parserFactory = XmlPullParserFactory.newInstance();
				parserFactory.setNamespaceAware(true);
				XmlPullParser parser = parserFactory.newPullParser();
				InputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
				parser.setInput(in, "UTF-8");
				itemList = parseFeed(parser, category);
			} catch (Exception e) {
			}
		}
		return itemList;
	}

	/**
	 * Walks parse events once: an item start tag opens a new FeedItem, known field tags inside it
	 * fill fields, and the item end tag applies the category filter. Tags outside an item are
	 * ignored.
	 */
	private static PagedFilterList parseFeed(XmlPullParser parser, int categoryFilter) {
		PagedFilterList itemList = new PagedFilterList();

		try {
			int eventType = parser.getEventType();
			FeedItem currentItem = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				switch (eventType) {
				case XmlPullParser.END_TAG:
					if ("item".equalsIgnoreCase(name) && currentItem != null) {

						int category = 0;

						try {
							// Example with filter 3: category "3" is kept, while "2" and a
							// non-numeric "abc" (read as -1) are dropped; a negative filter keeps
							// all three.
							category = Integer.parseInt(currentItem.getCategory());
						} catch (NumberFormatException ne) {
							ne.printStackTrace();
							category = -1;
						}

						// a negative filter accepts every category
						if (categoryFilter < 0 || category == categoryFilter) {
							itemList.addItem(currentItem);
						}

						// Cleared so tags after this item's end are not written into it.
						currentItem = null;
					}
					break;
				case XmlPullParser.START_TAG:
					// The item tag is matched ignoring case, the field tags exactly.
					if ("item".equalsIgnoreCase(name)) {
						currentItem = new FeedItem();
					} else if (currentItem != null) {
						// nextText leaves the parser on the field's end tag, so the next() below
						// moves past it; a field holding nested tags makes nextText throw, ending
						// the loop with the items collected so far.
						if (name.equals("title")) {
							currentItem.setTitle(parser.nextText());
						} else if (name.equals("link")) {
							currentItem.setLink(parser.nextText().trim());
						} else if (name.equals("img")) {
							currentItem.setImage(parser.nextText());
						} else if (name.equals("author")) {
							currentItem.setAuthor(parser.nextText());
						} else if (name.equals("description")) {
							currentItem.setDescription(parser.nextText());
						} else if (name.equals("pubDate")) {
							currentItem.setPubDate(parser.nextText());
						} else if (name.equals("category")) {
							currentItem.setCategory(parser.nextText());
						} else if (name.equals("preview")) {
							currentItem.setPreview(parser.nextText());
						} else if (name.equals("updated")) {
							currentItem.setUpdated(parser.nextText());
						} else if (name.equals("rating")) {
							currentItem.setRating(parser.nextText());
						} else if (name.equals("size")) {
							currentItem.setSize(parser.nextText());
						} else if (name.equals("downloads")) {
							currentItem.setDownloads(parser.nextText());
						}
					}
					break;

				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return itemList;
	}

}
