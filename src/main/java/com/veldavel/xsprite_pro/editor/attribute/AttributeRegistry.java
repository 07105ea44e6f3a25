/*
 * Holds three static tables of attribute definitions, keyed by tag class and parsed from the
 * editor XML assets for objects, cores and other nodes. load fills them in that order and sets its
 * flag only when all three parse, so lookups find nothing until load has succeeded. reset clears
 * the object and core tables and the flag so the next load re-reads them. Lookups pick a table by
 * the node's type and fall back to the base XObject or XCore definition when a tag has none of its
 * own. ObjectDefinition finds its parent through getDefinition.
 */
package com.veldavel.xsprite_pro.editor.attribute;

import android.content.Context;
import android.content.res.AssetManager;

import android.util.Xml;
import com.veldavel.xsprite_pro.app.XmlConfigNode;
import com.veldavel.xsprite_pro.core.BaseCore;
import com.veldavel.xsprite_pro.render.XObject;
import com.veldavel.xsprite_pro.util.UiUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AttributeRegistry {
	
	private static Map objectDefinitions = new HashMap();
	private static Map coreDefinitions = new HashMap();
	private static Map otherDefinitions = new HashMap();
	/**
	 * Set only after all three assets parse without error; a failed load leaves it false, so a
	 * later call tries again.
	 */
	private static boolean loaded;
	
	public static ObjectDefinition getDefinition(String clazz) {
		// Object definitions shadow core ones of the same name; the other table is never searched
		// here.
		ObjectDefinition res = (ObjectDefinition)objectDefinitions.get(clazz);
		if (res == null) {
			res = (ObjectDefinition)coreDefinitions.get(clazz);
		}
		return res;
	}
	
	public static List getAttributes(XmlConfigNode object) {
		// A null node stands for the window, whose definition lives in the other table.
		if (object == null) {
			return getWindowAttributes();
		}
		if (object instanceof XObject) {
			return getObjectAttributes((XObject)object);
		} else if (object instanceof BaseCore) {
			return getCoreAttributes((BaseCore)object);
		} else {
			return getOtherAttributes(object);
		}
	}
	
	public static List getObjectAttributes(XObject object) {
		ObjectDefinition r = (ObjectDefinition)objectDefinitions.get(object.getTagName());
		if (r == null) {
			// Tags without their own definition use the base XObject one; null comes back only if
			// that is missing too.
			r = (ObjectDefinition)objectDefinitions.get("XObject");
		}
		return r == null ? null : r.getAttributes();
	}
	
	public static List getCoreAttributes(BaseCore object) {
		ObjectDefinition r = (ObjectDefinition)coreDefinitions.get(object.getTagName());
		if (r == null) {
			r = (ObjectDefinition)coreDefinitions.get("XCore");
		}
		return r == null ? null : r.getAttributes();
	}
	
	public static void load(Context ac) {
		if (loaded) {
			return;
		}
		AssetManager asset = ac.getAssets();
		XmlPullParser parser = Xml.newPullParser();
		InputStream inS = null;
		try {
			inS = asset.open("editor/xobject.xml");
			parser.setInput(inS, "UTF-8");
			parseObjectDefinitions(parser, ac);
			inS.close();
			
			inS = asset.open("editor/xcore.xml");
			parser.setInput(inS, "UTF-8");
			parseCoreDefinitions(parser, ac);
			inS.close();
			
			inS = asset.open("editor/other.xml");
			parser.setInput(inS, "UTF-8");
			// This last stream is not closed in the try; the finally block closes it, along with
			// any stream left open by an exception.
			parseDefinitions(parser, ac, otherDefinitions);
			
			loaded = true;
		} catch (IOException e) {
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			if (inS != null) {
				try {inS.close();} catch (IOException e) {}
			}
		}
	}
	
	private static void parseObjectDefinitions(XmlPullParser parser, Context ac) throws IOException, XmlPullParserException {
		parseDefinitions(parser, ac, objectDefinitions);
	}

	protected static void parseDefinitions(XmlPullParser parser, Context ac, Map definations) throws IOException, XmlPullParserException {
		definations.clear();
		int type = parser.getEventType();
		ObjectDefinition currentDefination = null;
		GroupItem currentGroup = null;
		AttributeItem currentAttr = null;
		// Only START_TAG events are acted on; every other event just advances the parser.
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG: 
				
				if ("object".equals(parser.getName())) {
					String clazz = parser.getAttributeValue(null, "class");
					//重复定义第一次有效
					if (!definations.containsKey(clazz)) {
						definations.put(clazz, new ObjectDefinition(parser.getAttributeValue(null, "extends"), 
								parser.getAttributeValue(null, "defgroup")));
					}
					// A repeated object tag reuses the first definition, so its attr tags are
					// appended there while its extends and defgroup values are dropped.
					currentDefination = (ObjectDefinition) definations.get(clazz);
					// Without a defgroup attribute the constructor adds no default group, so this
					// is null until the first attr creates one lazily.
					currentGroup = currentDefination.getGroup(currentDefination.defaultGroup);
				} else if ("attrgroup".equals(parser.getName())) {
					currentGroup = currentDefination.getGroup(parser.getAttributeValue(null, "name"));
					if (currentGroup == null) {
						currentGroup = new GroupItem(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "label"));
						currentGroup.setTag(parser.getAttributeValue(null, "lang"));
						currentGroup.setVisible(!("false".equals(parser.getAttributeValue(null, "visible"))));
						currentGroup.setExpanded("true".equals(parser.getAttributeValue(null, "overwrite"))); //属性组覆写标记
						// An invisible group is never registered but stays current, so the attr
						// tags under it are skipped below.
						if (currentGroup.isVisible()) {
							currentGroup.setSortOrder(UiUtils.parseIntOrZero(parser.getAttributeValue(null, "order")));
							currentDefination.putGroup(currentGroup.getKey(), currentGroup);
						}
					}
				} else if ("attr".equals(parser.getName())) {
					if (currentGroup == null) {
						currentGroup = new GroupItem(currentDefination.defaultGroup, currentDefination.defaultGroup);
						currentDefination.putGroup(currentGroup.getKey(), currentGroup);
					}
					if (!currentGroup.isVisible()) {
						// Clearing currentAttr makes item tags under a skipped attr fall on the
						// null check below.
						currentAttr = null;
						break;
					}
					currentAttr = new AttributeItem(ac,parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "label"));
					currentAttr.setTag(parser.getAttributeValue(null, "lang"));
					currentAttr.setVisible(!("false".equals(parser.getAttributeValue(null, "visible"))));
					if (!currentAttr.isVisible()) {
						// An invisible attr is built but never added to the group; currentAttr
						// still points at it, so its item tags go to that detached object.
						break;
					}
					currentAttr.setDefaultValue(parser.getAttributeValue(null, "defValue"));
					currentAttr.setKey(parser.getAttributeValue(null, "pattern"));
					currentAttr.setSummary(parser.getAttributeValue(null, "summary"));
					currentAttr.setType(parser.getAttributeValue(null, "type"));
					currentAttr.setRange(parser.getAttributeValue(null, "range"));
					currentAttr.setCondition(parser.getAttributeValue(null, "depend"));
					currentAttr.setSubType(parser.getAttributeValue(null, "xmlType"));
					currentAttr.setMultiLine(Boolean.parseBoolean(parser.getAttributeValue(null, "multiline")));
					currentAttr.setReadOnly(Boolean.parseBoolean(parser.getAttributeValue(null, "requred")));
					currentAttr.setEnabled2(!("false".equals(parser.getAttributeValue(null, "enabled"))));
					currentAttr.setAllowEmpty(Boolean.parseBoolean(parser.getAttributeValue(null, "allowEmpty")));
					currentGroup.addChild(currentAttr);
				} else if ("item".equals(parser.getName())) {
					String value = parser.getAttributeValue(null, "value");
					// nextText reads the element's text and leaves the parser on its end tag, so
					// the next call moves past it.
					String desc = parser.nextText();
					if (currentAttr != null) {
						// Label comes first and stored value second, e.g. <item
						// value="1">On</item> adds ("On", "1").
						currentAttr.addItem(desc, value);
					}
				}
				break;
			}
			type = parser.next();
		}
	}
	
	public static String[] getObjectNames() {
		ArrayList keySet = new ArrayList(objectDefinitions.keySet());
		// The base definition is left out; keys XObject, XText and XImage give [XImage, XText].
		keySet.remove("XObject");
		Collections.sort(keySet);
		String[] names = new String[keySet.size()];
		for (int index=0; index<names.length; index++) {
			names[index] = (String)keySet.get(index);
		}
		return names;
	}
	
	public static List getOtherAttributes(XmlConfigNode other) {
		ObjectDefinition d = (ObjectDefinition)otherDefinitions.get(other.getTagName());
		return d == null ? null : d.getAttributes();
	}

	private static void parseCoreDefinitions(XmlPullParser parser, Context ac) throws IOException, XmlPullParserException {
		parseDefinitions(parser, ac, coreDefinitions);		
	}
	
	public static String[] getCoreNames() {
		ArrayList keySet = new ArrayList(coreDefinitions.keySet());
		keySet.remove("XCore");
		Collections.sort(keySet);
		String[] names = new String[keySet.size()];
		for (int index=0; index<names.length; index++) {
			names[index] = (String)keySet.get(index);
		}
		return names;
	}

	public static List getWindowAttributes() {
		ObjectDefinition d = (ObjectDefinition)otherDefinitions.get("window");
		return d == null ? null : d.getAttributes();
	}

	public static void reset() {
		// Dropping the flag lets the next load re-read all three assets; the other table is not
		// cleared here, but parseDefinitions empties it before refilling.
		loaded = false;
		ObjectDefinition deft;
		for (Iterator iter = objectDefinitions.values().iterator(); iter.hasNext(); ) {
			deft = (ObjectDefinition) iter.next();
			if (deft != null) {
				deft.clear();
			}
		}
		objectDefinitions.clear();
		for (Iterator iter = coreDefinitions.values().iterator(); iter.hasNext(); ) {
			deft = (ObjectDefinition) iter.next();
			if (deft != null) {
				deft.clear();
			}
		}
		coreDefinitions.clear();
	}

}
