/*
 * Holds one feed entry's fields as strings, filled by FeedParser and read by the comparators. Most
 * setters trim the value and let null through, while title and author are stored as given.
 */
package com.veldavel.xsprite_pro.util;

public class FeedItem {
	private String title = null;
	private String link = null;
	private String image = null;
	private String author = null;
	private String pubDate = null;

	private String description = null;
	/**
	 * Defaults to "0" so an item without a category element parses as category 0 in FeedParser.
	 */
	private String category = "0";
	private String preview = null;
	private String updated = null;
	private String rating = null;
	private String size = null;
	/**
	 * Defaults to "0" so an item without a downloads element still carries a numeric string.
	 */
	private String downloads = "0";

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		// A null value passes through unchanged instead of being trimmed, as in the other trimming
		// setters.
		this.preview = preview != null ? preview.trim() : preview;
	}

	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated != null ? updated.trim() : updated;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating != null ? rating.trim() : rating;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size != null ? size.trim() : size;
	}

	public String getDownloads() {
		return downloads;
	}

	public void setDownloads(String downloads) {
		this.downloads = downloads != null ? downloads.trim() : downloads;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// Unlike most setters, the title is neither trimmed nor null-checked.
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link == null ? null : link.trim();
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image != null ? image.trim() : image;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate != null ? pubDate.trim() : pubDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description != null ? description.trim() : description;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category != null ? category.trim() : category;
	}
}
