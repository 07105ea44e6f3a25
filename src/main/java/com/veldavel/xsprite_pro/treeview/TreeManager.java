/*
 * Flattens the current widget's XObject tree into the rows a tree list shows, keeping per-object
 * state in a cache of TreeItemNode objects. getVisibleNodes takes every element from
 * EditorController's widget and keeps them in that order when they pass the visibility test.
 * Expand and collapse calls change the flags and then call notifyChanged, which clears and
 * rebuilds the rows before telling registered observers. The rows are rebuilt only while empty, so
 * a state change shows only after notifyChanged.
 */
package com.veldavel.xsprite_pro.treeview;

import android.database.DataSetObserver;
import android.util.Log;

import com.veldavel.xsprite_pro.editor.EditorController;
import com.veldavel.xsprite_pro.render.XObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TreeManager implements TreeAdapterModel {
	/**
	 * Not serialized with the model; being a HashSet, it ignores a duplicate registration.
	 */
	private final transient Set observers;

	/**
	 * Maps XObject to TreeItemNode, filled lazily by getNodeState; entries keep their state until
	 * removeNode or clearAll drops them.
	 */
	private Map nodeCache;
	
	private List allNodes;
	
	private List visibleNodes;
	
	private EditorController dataStore;
	
	public TreeManager(){
		this.observers = new HashSet();
        nodeCache = new HashMap();
        dataStore = EditorController.getInstance();
	}


    private synchronized void loadNodes(){
    	if(dataStore.hasWidget()){
    		if(allNodes == null){
    			allNodes = new ArrayList();
    		}else{
    			allNodes.clear();
    		}
    	    allNodes = dataStore.getWidget().getAllElements();
    	}
    }
    /**
     * Rebuilds the rows before notifying, so an observer reading getVisibleNodes in onChanged sees
     * the new rows.
     */
    private synchronized void notifyChanged(){
    	if(visibleNodes != null)
    		visibleNodes.clear();
    	getVisibleNodes();
    	for (Iterator it = observers.iterator(); it.hasNext();) {
            DataSetObserver observer = (DataSetObserver) it.next();
            observer.onChanged();
        }
    }
    
	@Override
	public int getCount() {
		// Zero without a widget; otherwise the row count, rebuilding the rows first if they are
		// empty.
		if(!dataStore.hasWidget()){
    		return 0;
    	}else if(visibleNodes == null || visibleNodes.size() ==0 ){
    		return getVisibleNodes().size();
    	}else{
    		return getVisibleNodes().size();
    	}
	}

	 public int getDepth(XObject xobj){
			XObject child = xobj;
			int depth = 0;
			XObject parent = xobj.getParent();
		 
			while(parent != null){
				child = parent;
				parent = child.getParent();
				depth++;
			}
			return depth;
	 }
	/**
	 * Get a class that models the state of the item identified by the specified id.
	 */
	@Override
	public TreeNode getNodeInfo(Object id) {
        return getNodeState((XObject) id);
	}
	@Override
	public void registerObserver(DataSetObserver observer) {
        observers.add(observer);
	}

	/**
	 * Set the expanded state of a node.
	 */
	public void setExpanded(XObject id, boolean isExpanded) {
		// A null id is ignored. Setting false removes only this object's row, without notifying or
		// hiding its descendants; setting true rebuilds and notifies.
		if (id != null) {
            getNodeState(id).setExpanded(isExpanded);
            if(visibleNodes != null)
	            if(!isExpanded){
	            	visibleNodes.remove(id);
	            }else
	            	notifyChanged();
        }
	}
	
	/**
	 * Set the expanded state of a node's children.
	 */
	protected void setChildrenExpanded(XObject id, boolean isExpanded, boolean recursive) {
		// Sets the flag on each direct child, and depth-first on all descendants when recursive;
		// notifyChanged runs once per child, so each child costs a full rebuild.
		for (Iterator it = id.getChildren().iterator(); it.hasNext();) {
            XObject child = (XObject) it.next();
            getNodeState(child).setExpanded(isExpanded);
            notifyChanged();
            if (recursive) {
                setChildrenExpanded(child, isExpanded, recursive);
            }
        }
	}
	
	/**
	 * Get the state of the specified node.
	 */
	public TreeItemNode getNodeState(XObject id) {
		// Returns the cached state or creates and caches it; null gives null, which
		// getVisibleNodes relies on for a root's missing parent.
		TreeItemNode node;
		if (id == null) {
            node = null;
        } else {
            node = (TreeItemNode) nodeCache.get(id);
            if (node == null) {
                boolean isExpandable = id.getChildren().size() > 0;
                int level = getDepth(id);
                boolean isLastChild = getDepth(id) == 0;
                node = new TreeItemNode(id, level, isExpandable, isLastChild, false);
                nodeCache.put(id, node);
            }
        }
        return node;
	}

	@Override
	public synchronized List getVisibleNodes() {
		// Reloads allNodes when missing or when its size differs from the widget's element count,
		// then walks it only if the row list is empty.
		if(visibleNodes == null){
    		visibleNodes = new ArrayList();
    	}
    	if(!dataStore.hasWidget())
    		return visibleNodes;
    	if(allNodes == null || allNodes.size() != dataStore.getWidget().countElements()){
    		loadNodes();	
    	}
    	
    	
    	if(visibleNodes.size() ==0){
    		XObject child, parent;
    		TreeItemNode ns,nps ;
    		for (int i=0,count=allNodes.size();i<count;i++) {
    			child =(XObject) allNodes.get(i);
    			
    			ns = getNodeState(child);
    			parent  = child.getParent();
    			nps = getNodeState(parent);
    			// With a parent, this reduces to the parent being loaded and, unless it is a root,
    			// expanded; roots always pass. Example: root R, child C, grandchild G: only R
    			// shows at first; expandNode(R) loads R and expands C, so C appears; expandNode(C)
    			// loads C, so G appears.
    			if((nps == null || (nps.loadInitialSrc() && nps.parseDigits())) 
    					&& (ns.loadInitialSrc() || (nps !=null && nps.parseDigits())))
    				visibleNodes.add(child);
    		}
    		Log.d("XObjectTreeManager","init visible list");
    		
    	}
		return visibleNodes;
	}

	@Override
	public void unregisterObserver(DataSetObserver observer) {
		observers.remove(observer);
	}


	@Override
	public void expand(Object id) {
	    expandNode((XObject) id);
	}


	@Override
	public void refresh() {
		notifyChanged();
	}


	/**
	 * Removes the object's state, and each object collectObjects returns from both the cache and
	 * allNodes, then rebuilds; a size mismatch with the widget makes the rebuild reload allNodes.
	 */
	public void removeNode(XObject xo){
		if(xo != null){
			nodeCache.remove(xo);
			List children = new ArrayList();
			xo.collectObjects(children);//get this children and grand children
			for(Iterator it = children.iterator();it.hasNext();){
				xo = (XObject)it.next();
				nodeCache.remove(xo);
				allNodes.remove(xo);
			}		
			children.clear();
			notifyChanged();
		}
	}

	@Override
	public void collapse(Object id) {
		collapseNode((XObject) id);
	}

	/**
	 * Forgets all expand state and empties allNodes, so the rebuild reloads elements from a
	 * non-empty widget in their initial state.
	 */
	public void clearAll(){
		nodeCache.clear();
		if(allNodes != null){
			allNodes.clear();
		}
		notifyChanged();
	}
	/**
	 * Expand a node and, recursively, any ancestors that aren't already expanded.
	 */
	public void expandNode(XObject id) {
		// Leaves and null are ignored. Unloaded ancestors are expanded first, recursing toward the
		// root; then the object is marked loaded and its direct children expanded.
		if(id == null || !isExpandable(id)) return;
        TreeItemNode ns  = getNodeState(id);
        
        if(id.getParent() != null && !getNodeState(id.getParent()).parseDigits()){
        	expandNode(id.getParent());
        }
            
        ns.setLoaded(true);
        setChildrenExpanded(id, true, false);
        notifyChanged();
	}


	/**
	 * Unlike clearAll, keeps the node cache, so expand state survives the reload.
	 */
	public void reset(){
		if(allNodes != null){
			allNodes.clear();
		}
		
		notifyChanged();
	}
	/**
	 * Collapse a node and, recursively, its descendants.
	 */
	public void collapseNode(XObject id) {
		// Unloads the object and clears expanded on all descendants, but their loaded flags stay:
		// re-expanding it shows a formerly expanded child's children again.
		if(id == null || !isExpandable(id)) return;
        getNodeState(id).setLoaded(false);
        setChildrenExpanded(id, false, true);
        notifyChanged();
	}


	public boolean isExpandable(XObject id) {
		return id.getChildren().size() > 0;
	}


	/**
	 * -1 when the object is not a visible row.
	 */
	public int getPosition(XObject xo) {
		return getVisibleNodes().indexOf(xo);
	}


}
