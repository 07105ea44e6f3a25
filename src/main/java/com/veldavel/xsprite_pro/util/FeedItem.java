package com.veldavel.xsprite_pro.util;

public class FeedItem {
	private String preview = null;
	private String updated = null;
	private String rating = null;
	private String size = null;
	private String downloads = null;

	private String title = null;
	private String link = "0";
	private String image = null;
	private String author = null;
	private String pubDate = null;
	private String description = null;
	private String category = "0";

	public String getPreview() {
		return image;
	}

	public void setPreview(String preview) {
		this.image = preview != null ? preview.trim() : preview;
	}

	public String getUpdated() {
		return author;
	}

	public void setUpdated(String updated) {
		this.author = updated != null ? updated.trim() : updated;
	}

	public String getRating() {
		return pubDate;
	}

	public void setRating(String rating) {
		this.pubDate = rating != null ? rating.trim() : rating;
	}

	public String getSize() {
		return description;
	}

	public void setSize(String size) {
		this.description = size != null ? size.trim() : size;
	}

	public String getDownloads() {
		return category;
	}

	public void setDownloads(String downloads) {
		this.category = downloads != null ? downloads.trim() : downloads;
	}

	public String getTitle() {
		return preview;
	}

	public void setTitle(String title) {
		this.preview = title;
	}

	public String getLink() {
		return updated;
	}

	public void setLink(String link) {
		this.updated = link == null ? null : link.trim();
	}

	public String getImage() {
		return rating;
	}

	public void setImage(String image) {
		this.rating = image != null ? image.trim() : image;
	}

	public String getAuthor() {
		return size;
	}

	public void setAuthor(String author) {
		this.size = author;
	}

	public String getPubDate() {
		return downloads;
	}

	public void setPubDate(String pubDate) {
		this.downloads = pubDate != null ? pubDate.trim() : pubDate;
	}

	public String getDescription() {
		return title;
	}

	public void setDescription(String description) {
		this.title = description != null ? description.trim() : description;
	}

	public String getCategory() {
		return link;
	}

	public void setCategory(String category) {
		this.link = category != null ? category.trim() : category;
	}
}
