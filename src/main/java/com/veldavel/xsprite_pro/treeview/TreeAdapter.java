/*
 * List adapter that shows the visible nodes of a TreeAdapterModel as indented rows. getView wraps
 * the subclass's content view in a shared row layout whose icon area is indented per level and
 * shows an expand or collapse icon. Clicks there reach toggleNode through ItemClickListener, which
 * changes the model and tells every NodeExpandListener. Subclasses create and rebind content views
 * and supply the drag handle id that DragHandleProvider requires. Data set observers are
 * registered on both the model and the base adapter.
 */
package com.veldavel.xsprite_pro.treeview;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.veldavel.xsprite_pro.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * TreeAdapter extends the list adapter and adds capabilities
 * for managing the adapted object items in a collapsible nested hierarchy.
 */
public abstract class TreeAdapter extends BaseAdapter implements ListAdapter, DragHandleProvider {

    private static final String logTag = TreeAdapter.class.getSimpleName();
 
    /**
     * Source of rows: a position indexes the model's visible-node list.
     */
    private final TreeAdapterModel treeModel;
    private Activity activity;
    private LayoutInflater inflater;
    private Drawable collapsedIcon;
    private Drawable expandedIcon;
    private Drawable itemBackground;
    private Drawable defaultIcon;
    /**
     * Expand and collapse listeners. The HashSet drops duplicates and keeps no order.
     */
    private Set listeners = new HashSet();
    /**
     * Pixel width of one indent level. It is set directly or raised to the widest expand or
     * collapse icon.
     */
    private int indicatorWidth = 0;
    private int imageGravity = 0;
    
    /**
     * getItemViewType returns the node level, so this count must be greater than the deepest level
     * shown.
     */
    private int viewTypeCount;
    /**
     * Also gates the toggle icon and its click handling, and adds one extra indent level.
     */
    private boolean dragEnabled;
     
    /**
     * One instance shared by every row; it finds the node through view tags.
     */
    protected final View.OnClickListener itemClickListener = new ItemClickListener(this);

    public TreeAdapter(Activity activity, TreeAdapterModel treeModel, int viewTypeCount) {
        this.activity = activity;
        this.treeModel = treeModel;
        this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewTypeCount = viewTypeCount;
        collapsedIcon = null;
        expandedIcon = null;
        itemBackground = null;
        defaultIcon = null;
    }

    public Drawable getItemBackground(TreeNode node) {
        return null;
    }

    public abstract View bindContentView(View contentView, TreeNode node, int position);

    public abstract View createContentView(TreeNode node, int position);

    public final LinearLayout setupItemLayout(LinearLayout itemLayout, View contentView, TreeNode node, boolean append, int position) {
        Drawable background = getItemBackground(node);
        // An override of getItemBackground wins, then the configured background, then a fresh
        // selector drawable.
        itemLayout.setBackgroundDrawable(background==null ? resolveDrawable(itemBackground) : background);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(getIndentWidth(node), ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout imageLayout = (LinearLayout)itemLayout.findViewById(R.id.treeview_list_item_image_layout);
        imageLayout.setGravity(imageGravity);
        imageLayout.setLayoutParams(imageParams);
        ImageView iconImage = (ImageView)itemLayout.findViewById(R.id.treeview_list_item_image);
        iconImage.setImageDrawable(getIcon(node));
        iconImage.setBackgroundDrawable(resolveDrawable(defaultIcon));
        iconImage.setScaleType(ImageView.ScaleType.CENTER);

        // ItemClickListener reads these tags to find which node to toggle.
        iconImage.setTag(R.id.key_position, position);
        iconImage.setTag(R.id.key_node_info, node.getInfo());
        imageLayout.setTag(R.id.key_position, position);
        imageLayout.setTag(R.id.key_node_info, node.getInfo());
        
        // Listeners are cleared in the other case because a recycled row may still carry one from
        // an expandable node.
        if(node.isExpandable() && dragEnabled) {
            imageLayout.setOnClickListener(itemClickListener);
            iconImage.setOnClickListener(itemClickListener);
        } else {
            iconImage.setOnClickListener(null);
            imageLayout.setOnClickListener(null);
        }
        itemLayout.setTag(node.getInfo());
        FrameLayout treeViewLayout = (FrameLayout)itemLayout.findViewById(R.id.treeview_list_item_frame);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Only a newly inflated row receives the content view; recycled rows already hold it as
        // the frame's first child.
        if(append) {
            treeViewLayout.addView(contentView, params);
        }
        treeViewLayout.setTag(node.getInfo());

        return itemLayout;
    }

    public Object getNode(int position) {
        return treeModel.getVisibleNodes().get(position);
    }

    public void setCollapsedIcon(Drawable icon) {
        this.collapsedIcon = icon;
        getTreeManager();
    }

    protected void notifyCollapsed(Object node, TreeNode info, int position) {
        Iterator iter = listeners.iterator();
        while(iter.hasNext()) {
            ((NodeExpandListener)iter.next()).onCollapsed(node, info, position);
        }
    }

    /**
     * Always toggles and reports the click as handled.
     */
    public boolean onItemClick(View view, Object node, int position) {
        toggleNode(node, position);
        return true;
    }

    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Example: an indicator width of 32 at level 2 gives 64, or 96 with dragging enabled.
     */
    protected int getIndentWidth(TreeNode node) {
        int w = getIndicatorWidth();
        w *= (node.getLevel() + (dragEnabled ? 1 : 0));
        return w;
    }

    public int getCount() {
        return treeModel.getCount();
    }

    public Object getItem(int position) {
        return getNode(position);
    }
    
    public int getItemViewType(int position) {
        return getTreeNode(position).getLevel();
    }

    public TreeNode getTreeNode(int position) {
        return treeModel.getNodeInfo(getNode(position));
    }

    public Activity getActivity() {
        return activity;
    }
    
    public final View getView(int position, View convertView, ViewGroup parent) {
        final LinearLayout itemLayout;
        TreeNode nodeInfo = getTreeNode(position);
        if(convertView==null) {
            // New rows inflate the wrapper layout with no parent and append a freshly created
            // content view.
            itemLayout = setupItemLayout((LinearLayout)inflater.inflate(getItemLayoutId(), null), createContentView(nodeInfo, position), nodeInfo, true, position);
        } else {
            // On recycle, the frame's first child is rebound in place. The view that
            // bindContentView returns is not used, so binding must update the view it is given.
            itemLayout = (LinearLayout)convertView;
            FrameLayout treeViewLayout = (FrameLayout)itemLayout.findViewById(R.id.treeview_list_item_frame);
            View contentView = treeViewLayout.getChildAt(0);
            bindContentView(contentView, nodeInfo, position);
            setupItemLayout(itemLayout, contentView, nodeInfo, false, position);
        }
        return itemLayout;
    }
    
    public int getViewTypeCount() {
        return viewTypeCount;
    }
    
    protected int getItemLayoutId() {
        return R.layout.tree_list_item_wrapper;
    }

    public void setExpandedIcon(Drawable icon) {
        this.expandedIcon = icon;
        getTreeManager();
    }

    protected void notifyExpanded(Object node, TreeNode info, int position) {
        Iterator iter = listeners.iterator();
        while(iter.hasNext()) {
            ((NodeExpandListener)iter.next()).onExpanded(node, info, position);
        }
    }

    public boolean hasStableIds() {
        return true;
    }

    /**
     * Expanded and collapsed icons may be null. Other nodes get the default icon or a selector
     * drawable.
     */
    protected Drawable getIcon(TreeNode info) {
        if(info.isExpandable() && dragEnabled) {
            return info.isExpanded() ? expandedIcon : collapsedIcon;
        } else {
            return resolveDrawable(defaultIcon);
        }
    }
    
    public void refresh() {
        treeModel.refresh();
    }

    private Drawable resolveDrawable(Drawable foundDrawable) {
        if(foundDrawable==null) {
            // mutate gives each resolved drawable its own state, so rows do not share selector
            // state.
            foundDrawable = activity.getResources().getDrawable(R.drawable.list_selector_background).mutate();
        }
        return foundDrawable;
    }

    public void setImageGravity(int gravity) {
        imageGravity = gravity;
    }

    public void setItemBackground(Drawable backgrounDrawable) {
        this.itemBackground = backgrounDrawable;
    }

    public void setDefaultIcon(Drawable icon) {
        this.defaultIcon = icon;
    }

    @Override
    public boolean isEmpty() {
        return getCount()==0;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The observer is attached to both the model and this adapter, and
        // unregisterDataSetObserver undoes both.
        treeModel.registerObserver(observer);
        super.registerDataSetObserver(observer);
    }

    public void setIndicatorWidth(int width) {
        this.indicatorWidth = width;
        getTreeManager();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        treeModel.unregisterObserver(observer);
        super.unregisterDataSetObserver(observer);
    }

    protected TreeAdapterModel getTreeModel() {
        return treeModel;
    }

    /**
     * Non-expandable nodes are ignored. Listeners are notified after the model changes and receive
     * the TreeNode fetched before the change.
     */
    protected void toggleNode(Object node, int position) {
        TreeNode treeNodeInfo = treeModel.getNodeInfo(node);
        if(treeNodeInfo.isExpandable()) {
            if(treeNodeInfo.isExpanded()) {
                treeModel.collapse(node);
                notifyCollapsed(node, treeNodeInfo, position);
            } else {
                treeModel.expand(node);
                notifyExpanded(node, treeNodeInfo, position);
            }
        }
    }
    
    /**
     * Determines the width of the expansion indicators in pixels
     * 
     * @return indicator width
     */
    private int getIndicatorWidth() {
        int width = indicatorWidth;
        return width;
    }

    /**
     * Only ever raises indicatorWidth. For example, a width of 10 with a 24-pixel icon becomes 24,
     * while 40 stays 40. The icon and width setters each call this again.
     */
    private void getTreeManager() {
        if(expandedIcon!=null) {
            indicatorWidth = Math.max(getIndicatorWidth(), expandedIcon.getIntrinsicWidth());
        }
        if(collapsedIcon!=null) {
            indicatorWidth = Math.max(getIndicatorWidth(), collapsedIcon.getIntrinsicWidth());
        }
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void addListener(NodeExpandListener listener) {
        listeners.add(listener);
    }

}
