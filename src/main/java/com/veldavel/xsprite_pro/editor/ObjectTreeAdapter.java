/*
 * Tree list adapter that shows scene objects as rows with an icon and a name(type) label, and
 * keeps its own highlighted object in step with ObjectEditor. Clicking a row toggles the highlight
 * and passes the choice to the editor's selectItem; setSelectedObject goes the other way,
 * expanding the object's parent and refreshing. Dragging collapses the row and snapshots it as a
 * bitmap. A drop onto the gap between rows calls insertObjectAt to move the object, while a drop
 * onto a row only logs. Tree state lives in the base class's model, which getTreeManager casts, so
 * it must be a TreeManager.
 */
package com.veldavel.xsprite_pro.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.render.XObject;
import com.veldavel.xsprite_pro.treeview.DragInfo;
import com.veldavel.xsprite_pro.treeview.TreeAdapter;
import com.veldavel.xsprite_pro.treeview.TreeAdapterModel;
import com.veldavel.xsprite_pro.treeview.TreeManager;
import com.veldavel.xsprite_pro.treeview.TreeNode;
import com.veldavel.xsprite_pro.util.UiUtils;

public class ObjectTreeAdapter extends TreeAdapter {
	/**
	 * Looked up once when the adapter is built; onItemClick instead looks up the editor on every
	 * click.
	 */
	private ObjectEditor editor=ObjectEditor.getInstance();
	XObject draggedObject=null;
	View rootView;
	/**
	 * -1 means no drop row is highlighted; bindContentView compares this with each row's level.
	 */
	int dragPosition=-1;
	public ObjectTreeAdapter(Activity activity, TreeAdapterModel treeModel,
			int indentWidth) {
		super(activity, treeModel, indentWidth);
		
	}

	
	public static String formatName(String tag){
		return UiUtils.resolveString(tag);
	}
	/**
	 * The tag is lower-cased before lookup, so 'Button' and 'button' give the same drawable.
	 */
	public static Drawable getIconDrawable(String tag){
		
		return UiUtils.resolveDrawable(tag.toLowerCase());
	}
	@Override
	public int getDragHandleId() {
		
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Collapses the dragged node, marks it unexpanded and refreshes the list before snapshotting
	 * its root view's drawing cache; onDragCancel marks it expanded again. Returns null when no
	 * object sits at the start position.
	 */
	@Override
	public Bitmap createDragImage(View view,DragInfo dragInfo) {
		int position=dragInfo.startPosition;
		draggedObject=(XObject)getItem(position);
		if(draggedObject==null) return null;
		getTreeManager().collapseNode(draggedObject);
		getTreeManager().setExpanded(draggedObject, false);
		this.notifyDataSetChanged();
		Log.d("XObjectTreeAdapter","StartDrag at "+position+", object="+draggedObject);
		rootView=view.findViewById(R.id.root);
		rootView.setDrawingCacheEnabled(true);
		Bitmap bitmap= rootView.getDrawingCache();
		return bitmap;
	}

	/**
	 * The row background is the drop colour when level equals dragPosition, else the focused
	 * drawable for the adapter's selected object, else nothing. The selected row's view is
	 * recorded so that a later click can clear its highlight.
	 */
	@Override
	public View bindContentView(View view, TreeNode node, int level) {
		XObject object=(XObject)node.getValue();
		ImageView icon=(ImageView)view.findViewById(R.id.icon);
		TextView txtView=(TextView)view.findViewById(R.id.text);
		View dragBtn=(View)view.findViewById(R.id.dragger);
		dragBtn.setVisibility(View.GONE);
		if(level==dragPosition){
			view.setBackgroundColor(0xEEEE12);
		}
		else if(object==selectedObject){
			view.setBackgroundResource(R.drawable.abc_list_focused_holo);
		}
		else{
			view.setBackgroundResource(0);
		}
		if(object==selectedObject){
			setSelectedView(view);
		}
		String tag=object.getTagName();
		
		Drawable drawable=getIconDrawable(tag);
		if(drawable!=null){
			icon.setImageDrawable(drawable);
		}
		// The icon carries the object and level as tags for itemClickListener.
		icon.setTag(R.id.key_node_info, object);
		icon.setTag(R.id.key_position, level);
	
		icon.setOnClickListener(itemClickListener);
		
		String name=object.getName();
		// A named object shows as name(display name), an unnamed one as the display name alone.
		if(name!=null){
			txtView.setText(name+"("+getDisplayName(tag)+")");
		}
		else{
			txtView.setText(getDisplayName(tag));
		}
		return view;
	}
	@Override
	public View createContentView(TreeNode node, int level) {
		LayoutInflater inflater=this.getActivity().getLayoutInflater();
		View viewGroup=inflater.inflate(R.layout.simple_icon_text_item, null);
		return this.bindContentView(viewGroup, node, level);
	}
	public TreeManager getTreeManager(){
		return (TreeManager)super.getTreeModel();
	}
	
	/**
	 * Falls back to the raw tag when resolveString gives null.
	 */
	public String getDisplayName(String tag){
		String name= formatName(tag);
		if(name!=null){
			return name;
		}
		else{
			return tag;
		}
	}
	private XObject selectedObject;
	
	private View selectedView;
	protected void setSelectedView(View view){
		selectedView=view;
	}
	
	/**
	 * Selects the dragged object first, because insertObjectAt moves the editor's selection, not
	 * an argument. Only a drop that had a previous position and lands on a gap is applied. The
	 * hovered row becomes the new parent, and the index is previousPosition, plus one when moving
	 * down, so 3 moving down gives 4.
	 */
	@Override
	public void onDrop(DragInfo info) {

		draggedObject=(XObject)getItem(info.startPosition);
		if(draggedObject==null) return;
		editor.selectItem(draggedObject);
		
		if(info.previousPosition>=0){
			int position=info.hoverPosition;
			if(info.isOverNothing()){
				XObject newParent=(XObject)getItem(position);
				Log.d("XObjectTreeAdapter","isOnDivider");
				int index=info.previousPosition;
				if(info.isMovingDown()){
					index++;
				}
				editor.insertObjectAt(newParent,index);
				
			}
			else if(info.isOverItem()){
				Log.d("XObjectTreeAdapter","isOnItem");
			}
		}
		
	}

	/**
	 * Refreshes the list on every drag move; beyond that it only logs.
	 */
	@Override
	public void onDragOver(DragInfo info) {
		int position=info.hoverPosition;
		this.notifyDataSetChanged();
		if(info.isOverNothing()){
			Log.d("XObjectTreeAdapter","isOnDivider");
		}
		else if(info.isOverItem()){
			XObject newParent=(XObject)getItem(position);
			Log.d("XObjectTreeAdapter","isOnItem");
			Log.d("XObjectTreeAdapter","onDrag at "+position+", object="+newParent);
			
		}
		
	}

	/**
	 * Clicking the highlighted object again clears the adapter's selection and selects null in the
	 * editor, yet the clicked view still gets the focused background. Always returns false.
	 */
	@Override
	public boolean onItemClick(View view, Object node, int position) {
		
		XObject object=(XObject)node;
		if(selectedObject==object){
			selectedObject=null;
		}
		else{
			selectedObject=(XObject)node;
		}
		if(selectedView!=null){
			selectedView.setBackgroundResource(0);
			selectedView.postInvalidate();
		}
		selectedView=view;
		view.setBackgroundResource(R.drawable.abc_list_focused_holo);
		ObjectEditor.getInstance().selectItem(selectedObject);
		return false;
	}
	/**
	 * Returns true only when the object changed; the tree refreshes either way, and a new object's
	 * parent is expanded first.
	 */
	public boolean setSelectedObject(XObject object){
		Log.d("XObjectTreeAdapter","setSelected="+object);
		if(this.selectedObject==object){
			this.refresh();
			return false;
		}
		else{
			this.selectedObject=object;
			expandToParent(selectedObject);
			this.refresh();
			return true;
		}
		
	}
	/**
	 * Only resets the tree manager.
	 */
	public void getIndicatorWidth(){
		this.getTreeManager().reset();
	}
	public void expandToParent(XObject obj){
		if(obj!=null && obj.getParent()!=null){
			this.getTreeManager().expandNode(obj.getParent());
		}
	}
	public void collapseAll(){
		this.getTreeManager().clearAll();
	}
	public void revealObject(XObject object){
		this.getTreeManager().removeNode(object);
	}
	/**
	 * Clears all drag state after re-expanding the dragged node.
	 */
	@Override
	public void onDragCancel() {
		this.getTreeManager().setExpanded(draggedObject, true);
		draggedObject=null;
		rootView=null;
		dragPosition=-1;
		
	}


	@Override
	public TreeAdapterModel getTreeModel() {
		return this.getTreeManager();
	}


}
