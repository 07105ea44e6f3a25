/*
 * Builds widget state from skin XML. The descriptor path (loadSkinFromAssets, loadSkinFromFile,
 * parseSkin) reads metadata into a new WidgetInfo. The layout path (parseWidget) walks a pull
 * parser once and feeds the host its window attributes, element tree, cores, menu items and
 * hotspots through createElement and createCore. The entry points run this work on the calling
 * thread (loadIni), on a thread that reports back through the main handler (loadXmlAsync), or on a
 * bare thread (loadSkinAsync).
 */
package com.veldavel.xsprite_pro.util;

import android.content.Context;

import android.util.Xml;
import com.veldavel.xsprite_pro.app.WidgetInfo;
import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.core.BatteryCore;
import com.veldavel.xsprite_pro.core.CpuCore;
import com.veldavel.xsprite_pro.core.DateTimeCore;
import com.veldavel.xsprite_pro.core.DiskCore;
import com.veldavel.xsprite_pro.core.NetMonitorCore;
import com.veldavel.xsprite_pro.core.PhotoAlbumCore;
import com.veldavel.xsprite_pro.core.BaseCore;
import com.veldavel.xsprite_pro.core.MemoryCore;
import com.veldavel.xsprite_pro.core.ShortcutCore;
import com.veldavel.xsprite_pro.core.WeatherCore;
import com.veldavel.xsprite_pro.render.ButtonWidget;
import com.veldavel.xsprite_pro.render.CalendarWidget;
import com.veldavel.xsprite_pro.render.CircleWidget;
import com.veldavel.xsprite_pro.render.Hotspot;
import com.veldavel.xsprite_pro.render.ImageElement;
import com.veldavel.xsprite_pro.render.LayerElement;
import com.veldavel.xsprite_pro.render.LineElement;
import com.veldavel.xsprite_pro.render.MenuItem2;
import com.veldavel.xsprite_pro.render.NumberImage;
import com.veldavel.xsprite_pro.render.PieWidget;
import com.veldavel.xsprite_pro.render.ProgressBarWidget;
import com.veldavel.xsprite_pro.render.RotatorWidget;
import com.veldavel.xsprite_pro.render.RoundLineWidget;
import com.veldavel.xsprite_pro.render.TextWidget;
import com.veldavel.xsprite_pro.render.XObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SkinLoader {

	public static WidgetInfo loadSkinFromAssets(Context pkgContext,
			String skinPath) {
		InputStream instream = null;
		// An IOException or XmlPullParserException returns null, and finally closes the stream on
		// every path.
		try {
			// Here skinPath names the skin directory and skin.ini inside it is opened, whereas
			// loadSkinFromFile opens skinPath itself.
			instream = pkgContext.getAssets().open(skinPath + "/skin.ini");
			WidgetInfo info = parseSkin(instream);
			info.packageContext = pkgContext;
			return info;
		} catch (IOException e) {
			return null;
		} catch (XmlPullParserException e) {
			return null;
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static WidgetInfo parseSkin(InputStream instream)
			throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(instream, "UTF-8");
		WidgetInfo info = new WidgetInfo();
		parseWidgetInfo(info, parser);
		return info;
	}

	public static WidgetInfo loadSkinFromFile(String skinPath) {
		WidgetInfo info = null;
		// A null path skips parsing and returns null; any Exception while opening or parsing is
		// printed and also yields null.
		if (skinPath != null) {
			InputStream instream = null;
			try {
				instream = new FileInputStream(skinPath);
				info = parseSkin(instream);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (instream != null) {
					try {
						instream.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return info;
	}

	/**
	 * Create plugin core has specified name.
	 * 
	 * @param name
	 *            the plugin core name
	 * @return a new plugin implementation of {@link BaseCore} or null if
	 *         the name is not supported
	 */
	public static BaseCore createCore(String name, AbstractWidget host) {
		// Names match case-sensitively except netMonitorCore, which ignores case; weatherCore and
		// accWeatherCore both give a WeatherCore, and an unknown name returns null, which
		// parseWidget skips.
		BaseCore core = null;
		if ("dateTimeCore".equals(name)) {
			core = new DateTimeCore(host);
		} else if ("cpuCore".equals(name)) {
			core = new CpuCore(host);
		} else if ("ramCore".equals(name)) {
			core = new MemoryCore(host);
		} else if ("photoAlbumCore".equals(name)) {
			core = new PhotoAlbumCore(host);
		} else if ("diskCore".equals(name)) {
			core = new DiskCore(host);
		} else if ("batteryCore".equals(name)) {
			core = new BatteryCore(host);
		} else if ("weatherCore".equals(name) || "accWeatherCore".equals(name)) {
			core = new WeatherCore(host);
		} else if ("shortCutCore".equals(name)) {
			core = new ShortcutCore(host);
		} else if ("netMonitorCore".equalsIgnoreCase(name)) {
			core = new NetMonitorCore(host);
		}
		return core;
	}

	static MapAttributeSet readAttributes(XmlPullParser parser) {
		MapAttributeSet attrSet = new MapAttributeSet();
		// Copies each attribute of the current tag as a name/value pair in document order; if the
		// parser is not on a START_TAG, getAttributeCount is -1 and nothing is copied.
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			attrSet.putAttribute(parser.getAttributeName(i),
					parser.getAttributeValue(i));
		}
		return attrSet;
	}

	private static void parseWidgetInfo(WidgetInfo info, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();
		// Nesting is ignored, so a recognised tag anywhere sets its field and a later duplicate
		// overwrites it. nextText leaves the parser on the tag's END_TAG, and the next() below
		// steps past it.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("displayName".equals(parser.getName())) {
					info.name = parser.nextText().trim();
				} else if ("authorName".equals(parser.getName())) {
					info.authorName = parser.nextText().trim();
				} else if ("authorContact".equals(parser.getName())) {
					info.website = parser.nextText().trim();
				} else if ("portAuthorName".equals(parser.getName())) {
					info.portAuthor = parser.nextText().trim();
				} else if ("portAuthorContact".equals(parser.getName())) {
					info.license = parser.nextText().trim();
				} else if ("description".equals(parser.getName())) {
					info.description = parser.nextText().trim();
				} else if ("category".equals(parser.getName())) {
					// category is the only numeric field; its trimmed text goes through
					// UiUtils.parseIntOrZero.
					info.category = UiUtils.parseIntOrZero(parser.nextText()
							.trim());
				} else if ("mainSrc".equals(parser.getName())) {
					info.copyright = parser.nextText().trim();
				} else if ("updateLog".equals(parser.getName())) {
					info.changelog = parser.nextText().trim();
				} else if ("version".equals(parser.getName())) {
					info.version = parser.nextText().trim();
				}
				break;
			}
			eventType = parser.next();
		}
	}

	static void parseWidget(InputStream instream, AbstractWidget winMgr)
			throws IOException, XmlPullParserException {
		// type is the section being read: 0 outside any section, 1 window, 2 cores, 3 menu, 4
		// hotspots. pHFlag is 1 when the most recent start tag pushed an element and decides
		// whether the next END_TAG pops eStack, the chain of open elements.
		int pHFlag = 0;
		int type = 0;
		XmlPullParser parser = Xml.newPullParser();
		Stack<XObject> eStack = new Stack<XObject>();
		parser.setInput(instream, "UTF-8");
		int etype = parser.getEventType();
		while (etype != XmlPullParser.END_DOCUMENT) {
			switch (etype) {
			case XmlPullParser.START_TAG:
				// Section tags switch state only from state 0; inside a section the same names are
				// read as that section's content.
				switch (type) {
				case 0:
					if ("window".equals(parser.getName())) {
						winMgr.parseAttributes(readAttributes(parser).getAttributes());
						winMgr.lockPaint();
						type = 1;
					} else if ("cores".equals(parser.getName())) {
						type = 2;
					} else if ("menu".equals(parser.getName())) {
						type = 3;
					} else if ("hotspots".equals(parser.getName())) {
						type = 4;
					}
					break;
				case 1:
					// A start tag becomes an element only if it has a non-empty name attribute and
					// a known type; any other tag clears pHFlag, so its end tag pops nothing.
					if (!isBlank(parser.getAttributeValue(null, "name"))) {
						String xpath = parser.getName();
						XObject elem = createElement(xpath, winMgr);
						if (elem != null) {
							elem.parseAttributes(readAttributes(parser).getAttributes());
							// Attributes are applied before initialize, which runs before the element
							// is attached.
							elem.initialize();
							// Example: <layer name="a"><text name="b"/></layer> adds a to the host
							// and b as a's child; the text end tag pops b and the layer end tag
							// pops a.
							if (eStack.size() == 0) {
								winMgr.addElement(elem);
							} else {
								eStack.peek().addChild(elem);
							}
							eStack.push(elem);
							pHFlag = 1;
						} else {
							pHFlag = 0;
						}
					} else {
						pHFlag = 0;
					}
					break;
				case 2:
					// A core needs a non-empty name attribute, and the tag name picks its class;
					// loadSettings runs after the attributes are parsed and before the host
					// receives the core.
					if (!isBlank(parser.getAttributeValue(null, "name"))) {
						BaseCore core = createCore(parser.getName(), winMgr);
						if (core != null) {
							core.parseAttributes(readAttributes(parser).getAttributes());
							core.loadSettings();
							winMgr.addCore(core);
						}
					}
					break;
				case 3: {
					// Every start tag inside menu, with no name check, becomes a MenuItem2 queued
					// on the host's pending elements; every start tag inside hotspots likewise
					// becomes a Hotspot overlay.
					MenuItem2 item = new MenuItem2(winMgr);
					MapAttributeSet attrSet = readAttributes(parser);
					item.parseAttributes(attrSet.getAttributes());
					winMgr.getPendingElements().add(item);
				}
					break;
				case 4:
					Hotspot spot = new Hotspot(winMgr);
					MapAttributeSet spotAttrs = readAttributes(parser);
					spot.parseAttributes(spotAttrs.getAttributes());
					winMgr.getOverlays().add(spot);
					break;
				}
				break;
			case XmlPullParser.END_TAG:
				// Closing a section resets type to 0 before the pop check, so a section's end tag
				// never pops eStack.
				if ("window".equals(parser.getName())
						|| "cores".equals(parser.getName())
						|| "menu".equals(parser.getName())
						|| "hotspots".equals(parser.getName())) {
					type = 0;
				}
				if (type == 1 && pHFlag != 0 && eStack.size() > 0) {
					eStack.pop();
				}
				break;
			}
			etype = parser.next();
		}
	}

	/**
	 * 根据Element名在加载配置xml文件时创建WidgetElement实例;
	 * 
	 * @param name
	 *            the name of the element
	 * @param wm
	 *            the AbstractWidget
	 * @return elements has specified name or null if not supported
	 */
	public static XObject createElement(String name, AbstractWidget wm) {
		XObject element = null;
		if (name != null) {
			if ("text".equalsIgnoreCase(name)) {
				element = new TextWidget(wm);
			} else if ("image".equalsIgnoreCase(name)) {
				element = new ImageElement(wm);
			} else if ("layer".equalsIgnoreCase(name)) {
				element = new LayerElement(wm);
			} else if ("progressBar".equalsIgnoreCase(name)) {
				element = new ProgressBarWidget(wm);
			} else if ("cal".equalsIgnoreCase(name)) {
				element = new CalendarWidget(wm);
			} else if ("button".equalsIgnoreCase(name)) {
				element = new ButtonWidget(wm);
			} else if ("rotator".equalsIgnoreCase(name)) {
				element = new RotatorWidget(wm);
			} else if ("numbImage".equalsIgnoreCase(name)) {
				element = new NumberImage(wm);
			} else if ("roundLine".equalsIgnoreCase(name)) {
				element = new RoundLineWidget(wm);
			} else if ("circle".equalsIgnoreCase(name)) {
				element = new CircleWidget(wm);
			} else if ("line".equalsIgnoreCase(name)) {
				element = new LineElement(wm);
			} else if ("pie".equalsIgnoreCase(name)) {
				element = new PieWidget(wm);
			}
		}

		return element;
	}

	private static boolean isBlank(String str) {
		// A string of only whitespace counts as non-blank.
		return str == null || str.length() == 0;
	}

	/**
	 * Reads skin.ini on the calling thread and applies it to the host, so the XUL name is known
	 * before the XUL loads.
	 */
	public static void loadIni(String path, AbstractWidget host) {
		new SkinLoadTask(host, path).run();
	}

	public static void loadXmlAsync(String path, AbstractWidget host) {
		// A null host starts nothing; a null path is allowed because XmlLoadThread then builds the
		// path from the host.
		if (host != null) {
			XmlLoadThread thread = new XmlLoadThread(path, host);
			thread.start();
		}
	}

	public static void loadSkinAsync(String path, AbstractWidget host) {
		// Nothing is posted back here: SkinLoadTask calls host.applySettings on this new thread.
		if (host != null && path != null) {
			Thread thread = new Thread(new SkinLoadTask(host, path));
			thread.start();
		}
	}
}
