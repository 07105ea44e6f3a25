package com.veldavel.xsprite_pro.editor.attribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 标签属性定义
 *
 */
class ObjectDefinition {

	/**
	 * Insertion order is the order groups were declared in. Equal sort orders keep this order,
	 * because Collections.sort is stable.
	 */
	private LinkedHashMap groups = new LinkedHashMap();
	private List attributes;
	private String parentName;
	String defaultGroup = "basic";
	
	public ObjectDefinition() {
		this(null, null);
	}

	public ObjectDefinition(String parent, String defaultGroup) {
		super();
		this.parentName = parent;
		// Without defgroup the name stays "basic", and the parser creates that group when the
		// first attr arrives.
		if (defaultGroup != null) {
			this.defaultGroup = defaultGroup;
			groups.put(this.defaultGroup, new GroupItem(this.defaultGroup, this.defaultGroup));
		}
	}

	public GroupItem getGroup(String group) {
		return groups.containsKey(group) ? (GroupItem)groups.get(group) 
				: null;
	}

	public void clear() {
		for (Iterator iter = groups.values().iterator(); iter.hasNext(); ) {
			((GroupItem)iter.next()).clearChildren();
		}
		groups.clear();
		attributes = null;
	}

	public void putGroup(String group, GroupItem gi) {
		groups.put(group, gi);
	}

	public ObjectDefinition getParent() {
		return AttributeRegistry.getDefinition(parentName);
	}

	/**
	 * Built on first use and cached, and rebuilt while empty or after clear. Parent groups with the same key
	 * are merged in unless this group has the overwrite flag. Other parent groups are added as the
	 * same instances.
	 */
	public List getAttributes() {
		if (attributes == null || attributes.size() == 0) {
			attributes = new ArrayList(groups.values());
			if (this.getParent() != null) {//合并父类属性
				GroupItem pg;
				for (Iterator iter = this.getParent().getAttributes().iterator(); iter.hasNext(); ) {
					pg = (GroupItem) iter.next();
					if (groups.containsKey(pg.getKey())) {//合并组
						if (!((GroupItem)groups.get(pg.getKey())).isExpanded()) {
							((GroupItem)groups.get(pg.getKey())).addAllChildren(pg); //当前属性组未设覆写标记时并入父类同名组的属性
						}
					} else {
						attributes.add(pg);
					}
				}
			}
			if (attributes.size() > 0) {
				Collections.sort(attributes);
			}
		}
		return attributes;
	}
}
