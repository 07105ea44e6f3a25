/*
 * Holds the editor's current selection, which is at most one of four kinds (scene object, core,
 * text item or hotspot), plus a mode number that records the kind. Create, move, reorder,
 * reparent, delete, duplicate and property edits act on whichever selection field is set and
 * change the scene that EditorController returns. Each of them then notifies the registered
 * EditListeners in registration order. Property edits only write the node's attribute map; the
 * parsed state follows only when applyChanges calls reparse, which is why syncPosition and syncAll
 * end with it.
 */
package com.veldavel.xsprite_pro.editor;

import android.util.Log;

import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.app.XmlConfigNode;
import com.veldavel.xsprite_pro.core.BaseCore;
import com.veldavel.xsprite_pro.render.Hotspot;
import com.veldavel.xsprite_pro.render.MenuItem2;
import com.veldavel.xsprite_pro.render.XObject;
import com.veldavel.xsprite_pro.util.SkinLoader;
import com.veldavel.xsprite_pro.util.UiUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ObjectEditor {
	/**
	 * Only selectItem assigns these four fields, and it clears all of them before setting the one
	 * that matches the item's type, so at most one is non-null.
	 */
	private XObject selectedObject;
	private BaseCore selectedCore;
	private MenuItem2 selectedText;
	private Hotspot selectedItem;
	/**
	 * One of the MODE_ constants. createItem uses it to decide what kind of node to build, and
	 * selectItem sets it to match the selected type, or to MODE_OBJECT when the selection is
	 * cleared.
	 */
	private int mode=MODE_NULL;
	/**
	 * Raw list of EditListener; addListener keeps out duplicates, so each listener is called once
	 * per event.
	 */
	private List listeners=new ArrayList();
	public static final int MODE_NULL=0;
	public static final int MODE_OBJECT=1;
	public static final int MODE_CORE=2;
	public static final int MODE_TEXT_ITEM=3;
	public static final int MODE_HOTSPOT=4;
	public ObjectEditor() {
		
	}
	/**
	 * With nothing selected this is false; otherwise it reports whether the root is the widget
	 * held by the editor (its active flag), not a flag of the object's own.
	 */
	private boolean isSelectedObjectLocked(){
		if(selectedObject==null) return false;
		else return selectedObject.getRoot().active;
	}
	/**
	 * No singleton is kept here; the instance is whatever editor model EditorController holds.
	 */
	public static ObjectEditor getInstance(){
		return EditorController.getInstance().getEditorModel();
	}
	/**
	 * Gives the object the selection can be indented into, its previous sibling, only while
	 * isSelectedObjectLocked holds, else null.
	 */
	public XObject getParentObject(){
		if(isSelectedObjectLocked()){
			return this.selectedObject.getPreviousSibling();
		}
		else return null;
	}
	/**
	 * Static and shared by all calls, so generated names keep counting up: the third name
	 * generated from a null proposal ends in _3, whatever its tag.
	 */
	private static int nameCounter=1;
	
	/**
	 * Stores a name that the widget's findElementByName does not yet find, both as the node name
	 * and as its name attribute. A null proposal becomes tag_N from the shared counter. A taken
	 * proposal gets suffixes tried in turn, so with 'box' and 'box_1' taken the result is 'box_2'.
	 * Returns false only for a null node.
	 */
	public static boolean setUniqueName(XmlConfigNode node,String proposedName){
		if(node==null) return false;
		if(proposedName==null){
			proposedName=node.getTagName()+"_"+nameCounter++;
		}
		String uniqueName=proposedName;
		int id=1;
		while(EditorController.getInstance().getWidget().findElementByName(uniqueName)!=null){
			uniqueName=proposedName+"_"+id;
			id++;
		}
		node.setName(uniqueName);
		node.getAttributes().put("name", uniqueName);
		return true;
	}
	/**
	 * Unlike setUniqueName, this always appends a suffix, even when origName itself is free: 'box'
	 * gives 'box_1' if that name is unused.
	 */
	public static String makeUniqueName(String origName){
		String uniqueName=null;
		int uniqueId=1;
		do{
			uniqueName=origName+"_"+uniqueId++;
		} while(EditorController.getInstance().getWidget().findElementByName(uniqueName)!=null);
		return uniqueName;
	}
	/**
	 * Builds a node of the kind set by the current mode, adds it to that kind's place in the
	 * scene, marks the editor modified and selects the new node. Objects go to index 0 of the
	 * parent, or of the scene when parent is null. MODE_NULL or an unknown mode returns null with
	 * no side effects.
	 */
	public XmlConfigNode createItem(String name,String type,XObject parent)
	{
		XmlConfigNode newNode=null;
		// This map becomes the node's whole attribute set after the switch, so each case adds what
		// its kind needs; objects and hotspots start at 100 by 100.
		Map map=new LinkedHashMap();
		map.put("name", name);
		switch(getMode()){
		case MODE_OBJECT:
			newNode=SkinLoader.createElement(type, getScene());
			XObject newElement=(XObject)newNode;
	
			if(parent==null){
				getScene().insertElement(0,newElement);
			}
			else{
				
				parent.insertChild(0,newElement);
			}
			map.put("width", "100");
			map.put("height", "100");
			break;
		case MODE_CORE:
			newNode=SkinLoader.createCore(type, getScene());
			getScene().addCore((BaseCore)newNode);
			break;
		case MODE_TEXT_ITEM:
			// For text items and hotspots the type argument is not used, and parent is ignored
			// when placing them.
			newNode=new MenuItem2(getScene());
			((MenuItem2)newNode).setCaption(name);
			map.put("caption", name);
			getScene().getPendingElements().add(newNode);
			break;
		case MODE_HOTSPOT:
			newNode=new Hotspot(getScene());
			getScene().getOverlays().add((Hotspot)newNode);
			map.put("width", "100");
			map.put("height", "100");
			break;
		default:
			return null;
		}
		// Listeners get onParentChanged with parent exactly as passed, even for kinds not placed
		// under it, and only then is the node selected.
		if(newNode!=null){
			newNode.setName(name);
			newNode.setAttributes(map);
			getScene().resetClip();
			EditorController.getInstance().setModified(true);
			for(int i=0;i<listeners.size();i++){
				EditListener listener=(EditListener)listeners.get(i);
				listener.onParentChanged(newNode, parent);
			}
			selectItem(newNode);
		}
		
		return newNode;
		
	}
	public AbstractWidget getScene(){
		return EditorController.getInstance().getWidget();
	}
	/**
	 * For a selected object this delegates to moveTo, and a result above 8 also triggers
	 * restoreParent; that result is returned. For a selected hotspot the two arguments are used as
	 * left and top instead, and 0 is returned, as it is when nothing movable is selected.
	 */
	public int moveObject(int position,int newPosition,boolean undo){
		if(hasSelectedObject()) {
			int result=selectedObject.moveTo(position, newPosition,undo);
			if(result>8){
				
					restoreParent();
				
			}
			return result;
		}
		else if(hasSelectedItem()){
			selectedItem.setLeft(position);
			selectedItem.setTop(newPosition);
		}
		return 0;
	}
	
	/**
	 * Shifts the selected object, text item or hotspot by delta within its own ordering; a
	 * selected core is never reordered. Listeners hear of it only when the shift reports success.
	 */
	void reorder(int delta){
		boolean ok=false;
		if(hasSelectedObject()){
			ok=selectedObject.shiftPosition(delta);
		}
		else if(hasSelectedText()){
			ok=selectedText.moveInOrder(delta);
		}
		else if(hasSelectedItem()){
			ok=selectedItem.moveInOrder(delta);
		}
		if(ok){
			for(int i=0;i<listeners.size();i++){
				EditListener listener=(EditListener)listeners.get(i);
				listener.onOrderChanged(getSelected(), delta);
			}
		}
	}
	/**
	 * Replaces the selection with item and notifies listeners. Reselecting the current item, or
	 * having no scene, does nothing. An item of none of the four types leaves all fields null and
	 * keeps the previous mode.
	 */
	public void selectItem(XmlConfigNode item){
		if(this.getScene()==null) return;
		if(this.getSelected()==item) return;
		// Clearing the selection returns the editor to object mode, so a following createItem
		// builds a scene object.
		if(item==null){
			this.setMode(MODE_OBJECT);
		}
		selectedObject=null;
		selectedCore=null;
		selectedText=null;
		selectedItem=null;
		if(item instanceof XObject){
			this.selectedObject=(XObject)item;
			this.setMode(MODE_OBJECT);
		}
		else if(item instanceof BaseCore){
			this.selectedCore=(BaseCore)item;
			this.setMode(MODE_CORE);
		}
		else if(item instanceof MenuItem2){
			this.selectedText=(MenuItem2)item;
			this.setMode(MODE_TEXT_ITEM);
		}
		else if(item instanceof Hotspot){
			this.selectedItem=(Hotspot)item;
			this.setMode(MODE_HOTSPOT);
		}
		// The scene's hotspotSelected flag tracks whether a hotspot is selected, and resetDefaults
		// runs only when that flag actually flips.
		if(!this.hasSelectedItem()){
			if(this.getScene().hotspotSelected){
				this.getScene().hotspotSelected=false;
				this.getScene().resetDefaults();
			}
		}
		else if(!this.getScene().hotspotSelected){
			this.getScene().hotspotSelected=true;
			this.getScene().resetDefaults();
		}
		
		// Listeners are skipped for a node whose root is null. A null item still notifies them,
		// reporting the cleared selection.
		if(item==null || item.getRoot()!=null){
			for(int i=0;i<listeners.size();i++){
				EditListener listener=(EditListener)listeners.get(i);
				listener.onSelected(item);
			}
		}
		
	}
	/**
	 * Listeners are told before the attribute is removed, with null as the new value and the
	 * current one as the old value. Returns the removed value, or null when nothing is selected or
	 * the key is absent.
	 */
	public String removeProperty(String key){
		String oldValue=null;
		if(this.getSelected()==null){
			
		}
		else{
			if(this.getSelected().getAttributes().containsKey(key)){
				this.firePropertyChanged(this.getSelected(), key, null,
						(String)this.getSelected().getAttributes().get(key));
				oldValue=((String)this.getSelected().getAttributes().remove(key));
			}
		}
		return oldValue;
	}
	/**
	 * With nothing selected, this writes to the scene's attributes and always fires, even if the
	 * value is unchanged. With a selection, null removes the key, an unchanged value does nothing,
	 * and any other key is stored as given. Returns the value held before the call.
	 */
	public String setProperty(String key,String value){
		String oldValue=this.getProperty(key);
		if(this.getSelected()==null){
			if(this.getScene()!=null){
				this.getScene().getAttributes().put(key, value);
			}
			this.firePropertyChanged(null, key, value, oldValue);
		}
		else{
			if(value==null){
				oldValue=removeProperty(key);
			}
			else if(!value.equals(oldValue)){
				// The name goes through setUniqueName and may be stored with a suffix, but the
				// event below carries the requested value, not the stored one.
				if("name".equals(key)){
					//This is a name change
					setUniqueName(getSelected(), value);
					// Renaming a core rewrites the core attribute of all its children, and of
					// those text items and hotspots whose core matched the old name, so they all
					// point at the new name.
					if(this.hasSelectedCore()){
						for(XObject obj:(List<XObject>)this.getSelectedCore().getChildren()){
							obj.getAttributes().put("core", getSelectedCore().getName());
						}
						List<MenuItem2> items=getScene().getPendingElements();
						for(MenuItem2 item:items){
							if(oldValue.equals(item.getCore())){
								item.getAttributes().put("core", getSelectedCore().getName());
								item.setCore(getSelectedCore().getName());
							}
						}
						List<Hotspot> over=getScene().getOverlays();
						for(Hotspot item:over){
							if(oldValue.equals(item.getCore())){
								item.getAttributes().put("core", getSelectedCore().getName());
								item.setCore(getSelectedCore().getName());
							}
						}
					}
				}
				else{
					this.getSelected().getAttributes().put(key, value);
				}
				this.firePropertyChanged(this.getSelected(), key, value, oldValue);
			}
		}
		return oldValue;
	}
	/**
	 * A null node means the change was made on the scene's own attributes.
	 */
	public void firePropertyChanged(XmlConfigNode node,String key,String newValue,String oldValue){
		for(int i=0;i<listeners.size();i++){
			EditListener listener=(EditListener)listeners.get(i);
			listener.onPropertyChanged(node, key, newValue, oldValue);
		}
	}
	/**
	 * -1 tells insertObjectAt to append.
	 */
	public void insertObject(XObject object ){
		insertObjectAt(object,-1);
	}
	/**
	 * Moves the selected object under object, or to the top level of its root when object is null,
	 * at position or appended for -1. If its left or top lies beyond the container's width or
	 * height, it is pulled back inside. Example: a 50-wide child at left 300 moved into a 200-wide
	 * parent gets left 150; a 250-wide one gets max(-50,0)=0. Does nothing without a selected
	 * object.
	 */
	public void insertObjectAt(XObject object,int position ){
		XObject selected=this.getSelectedObject();
		if(selected!=null){
			EditorController.getInstance().setModified(true);
			// Read before the move, so listeners receive where the object came from.
			XObject oldParent=selected.getParent();
			int oldIndex=selected.getIndex();
			if(object==null){
				if(position==-1){
					selected.getRoot().addElement(selected);
				}
				else{
					selected.getRoot().insertElement(position,selected);
				}
			}
			else{
				if(position==-1){
					object.addChild(selected);
				}
				else{
					object.insertChild(position,selected);
				}
				
			}
			
			int width=object!=null?object.getWidth():selected.getRoot().getWidth();
			int height=object!=null?object.getHeight():selected.getRoot().getHeight();
			if(selected.getLeft()>width){
				selected.setLeft(Math.max(width-selected.getWidth(), 0));
			}
			if(selected.getTop()>height){
				selected.setTop(Math.max(height-selected.getHeight(), 0));
			}
			for(int i=0;i<listeners.size();i++){
				EditListener listener=(EditListener)listeners.get(i);
				listener.onReparented(selected,oldParent,oldIndex);
			}
			
			
		}
	}
	/**
	 * Width, height, left and top are parsed with parseIntOrZero and pushed straight to the
	 * target, so unparsable text acts as 0 and a width or height below 1 becomes 1. Other keys
	 * change nothing here, but every key still notifies listeners with the current selection,
	 * which may be null.
	 */
	public void applyProperty(String key,String value){
		if("width".equals(key)){
			setWidth(UiUtils.parseIntOrZero(value));
		}
		else if("height".equals(key)){
			setHeight(UiUtils.parseIntOrZero(value));
		}
		else if("left".equals(key)){
			this.setLeft(UiUtils.parseIntOrZero(value));
		}
		else if("top".equals(key)){
			this.setTop(UiUtils.parseIntOrZero(value));
		}
		for(int i=0;i<listeners.size();i++){
			EditListener listener=(EditListener)listeners.get(i);
			listener.onAttributeChanged(getSelected(), key, value);
		}
	}
	public void addListener(EditListener listener){
		if(!this.listeners.contains(listener)){
			this.listeners.add(listener);
		}
	}
	/**
	 * Copies the target's live left and top into attributes as decimal strings, then reparses
	 * through applyChanges.
	 */
	public void syncPosition(){
		if(this.hasTarget()){
			this.setProperty("left", getTarget().getLeft()+"");
			this.setProperty("top", getTarget().getTop()+"");
			applyChanges();
		}
	}
	public void syncAll(){
		if(this.hasTarget()){
			this.setProperty("width", getTarget().getWidth()+"");
			this.setProperty("height", getTarget().getHeight()+"");
			this.setProperty("left", getTarget().getLeft()+"");
			this.setProperty("top", getTarget().getTop()+"");
			applyChanges();
		}
	}
	public boolean hasTarget(){
		return this.getTarget()!=null;
	}
	/**
	 * Chooses where geometry edits apply: the selected object, else the selected hotspot, else the
	 * scene. A selected core or text item is passed over, so geometry then goes to the scene.
	 */
	public ObjectProperties getTarget(){
		if(hasSelectedObject()){
			return this.selectedObject;
		}
		else if(hasSelectedItem()){
			return this.selectedItem;
		}
		else if(this.getScene()!=null){
			return this.getScene();
		}
		return null;
	}
	/**
	 * Heights below 1 are raised to 1, so 0 or -5 becomes 1.
	 */
	public void setHeight(int v){
		if(v<1){
			v=1;
		}
		
		if(this.hasTarget()){
			this.getTarget().setHeight(v);
		}
	}

	/**
	 * Reinserts the selection at position after parseChildren runs against the scene. An object
	 * goes under object or to scene level, a hotspot and a text item go into their scene lists,
	 * and a core is added through addCore without using position. Negative positions become 0, and
	 * positions past the end of the cores or overlays are cut to their size; the text list gets no
	 * such bound.
	 */
	public void placeObject(XObject object,int position){
		
		if(this.getSelected()!=null){
			
			this.getSelected().parseChildren(getScene());
			
			if(position<0) position=0;
			if(hasSelectedObject()){
				if(object==null){
					this.getScene().insertElement(position,this.selectedObject);
				}
				else{
					object.insertChild(position, this.selectedObject);
				}
			}
			else if(hasSelectedCore()){
				if(position>this.getScene().getCores().size()){
					position=this.getScene().getCores().size();
				}
				getScene().addCore(this.getSelectedCore());
			}
			else if(hasSelectedItem()){
				if(position>this.getScene().getOverlays().size()){
					position=this.getScene().getOverlays().size();
				}
				this.getScene().getOverlays().add(position, this.getSelectedItem());
				
			}
			else if(hasSelectedText()){
				this.getScene().getPendingElements().add(position,this.getSelectedText());
				
			}
			this.getScene().resetClip();
			EditorController.getInstance().setModified(true);
			for(int i=0;i<listeners.size();i++){
				EditListener listener=(EditListener)listeners.get(i);
				listener.onParentChanged(this.selectedObject, object);
			}
		}
	}
	/**
	 * Brings parsed state in line with the attributes. With nothing selected, the scene reparses
	 * and resets. Otherwise the selection reparses; then an object is also invalidated and its
	 * root reset, a core requests an update, and a hotspot resets the scene. A text item only
	 * reparses.
	 */
	public void applyChanges(){
		if(this.getSelected()==null){
			getScene().reparse();
			this.getScene().resetDefaults();
			
		}
		else{
			
				this.getSelected().reparse();
				if(hasSelectedObject()){
					this.selectedObject.reparse();
					this.selectedObject.invalidate();
					this.selectedObject.getRoot().resetDefaults();
					Log.d("XObjectEdit","applied");
				}
				else if(hasSelectedCore()){
					selectedCore.requestUpdate();
				}
				else if(hasSelectedItem()){
					this.getScene().resetDefaults();
				}
		}
	}
	/**
	 * Calls promote on the selected object, marks the editor modified and fires onReparented
	 * whether or not promote succeeds. The old parent and index are read before promote runs.
	 * Returns false without a selected object.
	 */
	public boolean restoreParent(){
		if(hasSelectedObject()){
			XObject parent=selectedObject.getParent();
			int oldIndex=selectedObject.getIndex();
			boolean result=selectedObject.promote();
			EditorController.getInstance().setModified(true);
			for(int i=0;i<listeners.size();i++){
				EditListener listener=(EditListener)listeners.get(i);
				listener.onReparented(selectedObject,parent,oldIndex);
			}
			return result;
		}
		return false;
	}
	/**
	 * Re-sends onSelected for the current selection without changing it, unlike selectItem, which
	 * ignores a repeat.
	 */
	public void notifySelectionRefresh(){
		for(int i=0;i<listeners.size();i++){
			EditListener listener=(EditListener)listeners.get(i);
			listener.onSelected(this.getSelected());
		}
	}
	/**
	 * Removes the selection from wherever its kind is kept, calls parseChildren with no widget and
	 * resets scene defaults. The selection fields are not cleared, so getSelected still returns
	 * the removed node, and listeners receive it through onRemoved along with the former parent
	 * (null unless an object was removed).
	 */
	public void deleteSelected(){
		XmlConfigNode old=this.getSelected();
		
		if(old==null){
			return;
		}
		else{
			XObject oldParent=null;
			if(hasSelectedObject()){
				
				oldParent=selectedObject.getParent();
				this.selectedObject.detach();
			}
			else if(hasSelectedCore()){
				
				// The core is disabled before it leaves the cores list.
				this.selectedCore.disable();
				getScene().getCores().remove(selectedCore);
			}
			else if(hasSelectedText()){
				
				getScene().getPendingElements().remove(selectedText);
			}
			else if(hasSelectedItem()){
				
				getScene().getOverlays().remove(selectedItem);
			}
			getSelected().parseChildren((AbstractWidget)null);
			
			this.getScene().resetDefaults();
			for(int i=0;i<listeners.size();i++){
				EditListener listener=(EditListener)listeners.get(i);
				listener.onRemoved(getSelected(), oldParent);
			}
		}
	}
	/**
	 * Runs only under the same condition as getParentObject, otherwise returns null. Copies the
	 * attribute entries into a new map, names the copy 'copyOf' plus the original name, made
	 * unique, and inserts it first under parent or at the root. It then sets size 100 by 100 and
	 * offsets the position by 10, so an original at 40,60 gives a copy at 50,70.
	 */
	public XObject duplicateObject(XObject parent){
		if(this.isSelectedObjectLocked()){
			XObject newObject=SkinLoader.createElement(selectedObject.getTagName(), selectedObject.getRoot());
			Map map=new LinkedHashMap(selectedObject.getAttributes());
			newObject.setAttributes(map);
			setUniqueName(newObject,"copyOf"+selectedObject.getName());
			if(parent==null){
				selectedObject.getRoot().insertElement(0,newObject);
			}
			else{
				parent.insertChild(0,newObject);
			}
			// These entries go into the map after it was handed to setAttributes; reparse runs
			// last.
			map.put("width", "100");
			map.put("height", "100");
			map.put("left", (selectedObject.getLeft()+10)+"");
			map.put("top", (selectedObject.getTop()+10)+"");
			newObject.reparse();
			for(int i=0;i<listeners.size();i++){
				EditListener listener=(EditListener)listeners.get(i);
				listener.onParentChanged(newObject, parent);
			}
			
			return newObject;
		}
		return null;
	}
	/**
	 * Reads from the selection, else from the scene, else returns null; values are cast to String.
	 */
	public String getProperty(String key){
		if(getSelected()!=null){
			return (String)this.getSelected().getAttributes().get(key);
		}
		else if(getScene()!=null){
			return (String)this.getScene().getAttributes().get(key);
		}
		return null;
	}
	public XObject getSelectedObject() {
		return selectedObject;
	}
	public BaseCore getSelectedCore() {
		return selectedCore;
	}
	public MenuItem2 getSelectedText() {
		return selectedText;
	}
	public Hotspot getSelectedItem() {
		return selectedItem;
	}
	public void resetSelected(){
		if(this.getScene()!=null){
			if(this.hasSelectedObject()){
				this.selectedObject.invalidate();
			}
			this.getScene().resetDefaults();
		}
	}
	public void setWidth(int v){
		if(v<1){
			v=1;
		}
		if(this.hasTarget()){
			this.getTarget().setWidth(v);
		}
	}
	public void setLeft(int v){
		
		if(this.hasTarget()){
			this.getTarget().setLeft(v);
		}
	}
	public void setTop(int v){
		
		if(this.hasTarget()){
			this.getTarget().setTop(v);
		}
	}
	public boolean hasSelectedObject(){
		return this.selectedObject!=null;
	}
	public boolean hasSelectedCore(){
		return this.selectedCore!=null;
	}
	public boolean hasSelectedText(){
		return this.selectedText!=null;
	}
	public boolean hasSelectedItem(){
		return this.selectedItem!=null;
	}
	/**
	 * Returns whichever of the four fields is set, checking object, then core, text item and
	 * hotspot; null when none is.
	 */
	public XmlConfigNode getSelected(){
		return this.selectedObject!=null?selectedObject:
			this.selectedCore!=null?selectedCore:
				this.selectedText!=null?selectedText:
					this.selectedItem!=null?selectedItem:null;
	}
	public void removeListener(EditListener listener){
		this.listeners.remove(listener);
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	/**
	 * These four pass their delta unchanged to reorder, and onOrderChanged receives that same
	 * delta, such as -10000 here.
	 */
	public void sendToBack(){
		reorder(-10000);
	}
	public void bringToFront(){
		reorder(10000);
	}
	public void sendBackward(){
		reorder(-1);
	}
	public void bringForward(){
		reorder(1);
	}
}
