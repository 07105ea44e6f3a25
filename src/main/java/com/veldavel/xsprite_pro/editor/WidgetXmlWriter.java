/*
 * Serializes an in-memory widget to two XML files with Android's XmlSerializer: openWidgetFile
 * plus writeInfo produce the metadata, and openXulFile plus writeXul produce the layout. Each open
 * method creates or truncates its file and hands back a FileWriter that the write method fills and
 * the caller closes. Both write methods hold the widget's monitor while reading its fields and
 * lists. The layout nests the window's element tree recursively, while menu items, cores and
 * hotspots are written as flat lists.
 */
package com.veldavel.xsprite_pro.editor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.core.BaseCore;
import com.veldavel.xsprite_pro.render.Hotspot;
import com.veldavel.xsprite_pro.render.MenuItem2;
import com.veldavel.xsprite_pro.render.XObject;

/**
 * Writes a widget's metadata file (skin.ini, which the skin loader reads) and its XUL layout file.
 */
public class WidgetXmlWriter {
	
	/**
	 * Opens skin.ini in the widget's base directory. FileWriter truncates any existing content.
	 * The caller owns the writer and must close it.
	 */
	public static Writer openWidgetFile(AbstractWidget widget) throws IOException {
		File f = new File(widget.getBaseDirectory(), "skin.ini"); //$NON-NLS-1$
		f.createNewFile();
		FileWriter writer = new FileWriter(f);
		return writer;
	}
	
	public static void writeInfo(AbstractWidget widget, Writer writer) throws IOException {
		// Locking on the widget keeps code that also synchronizes on it from changing its fields
		// mid-document.
		synchronized (widget) {
			XmlSerializer s = android.util.Xml.newSerializer();
			s.setOutput(writer);
			s.startDocument("UTF-8", true); //$NON-NLS-1$
			s.startTag(null, "xwidget"); //$NON-NLS-1$
			s.attribute(null, "version", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
			s.startTag(null, "info"); //$NON-NLS-1$
			writeTag(s, "name", widget.getId()); //$NON-NLS-1$
			// Tags given null still appear in the output, as empty elements, through writeTag.
			writeTag(s, "namespace", null); //$NON-NLS-1$
			writeTag(s, "displayName", widget.getName()); //$NON-NLS-1$
			writeTag(s, "version", widget.getVersion()); //$NON-NLS-1$
			writeTag(s, "authorName", widget.getAuthorName()); //$NON-NLS-1$
			writeTag(s, "description", widget.getDescription()); //$NON-NLS-1$
			writeTag(s, "permissions", null); //$NON-NLS-1$
			// Appending "" turns the width into text; the same holds for height and category.
			writeTag(s, "Width", widget.getWidth()+""); //$NON-NLS-1$ //$NON-NLS-2$
			writeTag(s, "Height", widget.getHeight()+""); //$NON-NLS-1$ //$NON-NLS-2$
			writeTag(s, "minPlatformVersion", "0.1"); //$NON-NLS-1$ //$NON-NLS-2$
			writeTag(s, "uiType", "xul"); //$NON-NLS-1$ //$NON-NLS-2$
			writeTag(s, "mainSrc", widget.getXulFileName()); //$NON-NLS-1$
			writeTag(s, "guid", null); //$NON-NLS-1$
			writeTag(s, "updateLog", widget.getChangelog()); //$NON-NLS-1$
			writeTag(s, "category", widget.getCategory()+""); //$NON-NLS-1$
			writeTag(s, "authorContact", widget.getWebsite()); //$NON-NLS-1$
			writeTag(s, "portAuthorName", widget.getPortAuthor()); //$NON-NLS-1$
			writeTag(s, "portAuthorContact", widget.getLicense()); //$NON-NLS-1$
			s.endTag(null, "info"); //$NON-NLS-1$
			s.endTag(null, "xwidget"); //$NON-NLS-1$
			// endDocument closes open tags and flushes, but the writer itself stays open for the
			// caller.
			s.endDocument();
		}
	}
	
	private static void writeWindow(AbstractWidget widget, XmlSerializer s) throws IOException {
		s.startTag(null, "window"); //$NON-NLS-1$
		Map<String,String> a = widget.getAttributes();
		// Window attributes with a null or empty value are left out rather than written as empty
		// strings.
		if (a!=null) {
			for (Map.Entry<String,String> entry : a.entrySet()) {
				if (entry.getValue()!=null&&entry.getValue().length()!=0) {
					s.attribute(null, entry.getKey(), entry.getValue());
				}
			}
		}		
		// Each top-level element is written with its full subtree inside the window tag.
		for (XObject ee : (List<XObject>) widget.getElements()) {
			writeObject(ee, s);
		}
		s.endTag(null, "window"); //$NON-NLS-1$
	}

	/**
	 * Depth-first: an element's attributes, then each child in list order, then its end tag, so
	 * the XML nesting mirrors the object tree.
	 */
	private static void writeObject(XObject e, XmlSerializer s) throws IOException {
		s.startTag(null, e.getTagName());
		Map<String,String> a = e.getAttributes();
		for (Map.Entry<String,String> entry : a.entrySet()) {
			if (entry.getValue()!=null&&entry.getValue().length()!=0) {
				s.attribute(null, entry.getKey(), entry.getValue());
			}
		}
		for (XObject ee : (List<XObject>) e.getChildren()) {
			writeObject(ee, s);
		}
		s.endTag(null, e.getTagName());
		
	}



	/**
	 * Writes an empty element when the value is null or empty, so every info tag is present in the
	 * output.
	 */
	private static void writeTag(XmlSerializer s, String tag, String value) throws IOException {
		s.startTag(null, tag);
		if (value!=null&&value.length()>0) {
			s.text(value);
		}
		s.endTag(null, tag);
	}
	
	/**
	 * Same as openWidgetFile, but the file name comes from the widget's XUL file name setting;
	 * createNewFile leaves an existing file alone and FileWriter then truncates it.
	 */
	public static Writer openXulFile( AbstractWidget widget) throws IOException {
		File f = new File(widget.getBaseDirectory(), widget.getXulFileName());
		f.createNewFile();
		FileWriter writer = new FileWriter(f);
		return writer;
	}
	
    public static void writeXul(AbstractWidget widget, Writer writer) throws IOException, XmlPullParserException {
    	// With no widget, or with XUL disabled, nothing is written, so a file just opened by
    	// openXulFile stays empty.
    	if (widget==null||!widget.xulEnabled) {
    		return;
    	}
    	synchronized(widget) {
			XmlSerializer s = android.util.Xml.newSerializer();
			s.setOutput(writer);
			s.startDocument("UTF-8", true); //$NON-NLS-1$
			s.startTag(null, "xul"); //$NON-NLS-1$
			s.attribute(null, "version", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
			// Sections go out in a fixed order: window, menu, cores, hotspots.
			writeWindow(widget, s);
			writeMenu(widget, s);
			writeCores(widget, s);
			writeHotspots(widget, s);
			s.endTag(null, "xul"); //$NON-NLS-1$
			s.endDocument();
    	}
    }

	private static void writeMenu(AbstractWidget widget, XmlSerializer s)
			throws IOException {
		s.startTag(null, "menu"); //$NON-NLS-1$
		// Every attribute is written, including empty ones, unlike the window and its elements,
		// and menu items get no children.
		for (MenuItem2 mi : (List<MenuItem2>) widget.getPendingElements()) {
			s.startTag(null, mi.getTagName());
			for (Map.Entry<String, String> entry : mi.getAttributes().entrySet()) {
				s.attribute(null, entry.getKey(), entry.getValue());
			}
			s.endTag(null, mi.getTagName());
		}	
		s.endTag(null, "menu"); //$NON-NLS-1$
	}

	private static void writeHotspots(AbstractWidget widget, XmlSerializer s)
			throws IOException{
		s.startTag(null, "hotspots"); //$NON-NLS-1$
		for (Hotspot h : (List<Hotspot>) widget.getOverlays()) {
			s.startTag(null, h.getTagName());
			for (Map.Entry<String, String> entry : h.getAttributes().entrySet()) {
				s.attribute(null, entry.getKey(), entry.getValue());
			}
			s.endTag(null, h.getTagName());
		}	
		s.endTag(null, "hotspots"); //$NON-NLS-1$
	}

	private static void writeCores(AbstractWidget widget, XmlSerializer s)
			throws IOException {
		s.startTag(null, "cores"); //$NON-NLS-1$
		// Cores are flat like menu items and hotspots: one element per core, with all of its
		// attributes and no children.
		for (BaseCore core : (List<BaseCore>) widget.getCores()) {
			s.startTag(null, core.getTagName());
			for (Map.Entry<String, String> entry : core.getAttributes().entrySet()) {
				s.attribute(null, entry.getKey(), entry.getValue());
			}
			s.endTag(null, core.getTagName());
		}	
		s.endTag(null, "cores"); //$NON-NLS-1$
		
	}
	
}
