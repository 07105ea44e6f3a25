/*
 * Hosts a widget editor as a support Fragment with two modes: a welcome grid for picking a
 * template or opening or creating a widget folder, and an editor with a live preview above a
 * three-page ViewPager (object tree, attribute list, widget item list). Between onStart and onStop
 * it is registered with the shared ObjectEditor, and its listener callbacks keep the tree
 * selection, current page, toolbar buttons and options menu in step with edits. Loading, saving,
 * undo and redo go through the EditorController singleton, with a ProgressDialog shown while work
 * runs. onCreate must run before onViewCreated, because it sets editorManager and progressDialog.
 * The layout follows orientation: landscape gives the drawer half the screen width, portrait gives
 * it half the screen height.
 */
package com.veldavel.xsprite_pro.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.app.XWMainActivity;
import com.veldavel.xsprite_pro.app.XmlConfigNode;
import com.veldavel.xsprite_pro.app.XwidgetCallback;
import com.veldavel.xsprite_pro.core.BaseCore;
import com.veldavel.xsprite_pro.core.WeatherCore;
import com.veldavel.xsprite_pro.editor.attribute.AttributeAdapter;
import com.veldavel.xsprite_pro.editor.attribute.AttributeItem;
import com.veldavel.xsprite_pro.editor.attribute.AttributeRegistry;
import com.veldavel.xsprite_pro.render.Hotspot;
import com.veldavel.xsprite_pro.render.XObject;
import com.veldavel.xsprite_pro.treeview.TreeManager;
import com.veldavel.xsprite_pro.treeview.TreeViewList;
import com.veldavel.xsprite_pro.widgetlist.FontListAdapter;
import com.veldavel.xsprite_pro.widgetlist.TreeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The listener objects built in this class each receive this fragment and call back into its
 * package-private members, so those members form the shared surface between them.
 */
public class XWidgetEditorFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, EditListener {

	private static final String TAG = "XWidgetEditorFragment";
	/**
	 * Used both for the creation arguments written by newInstance and for the saved instance
	 * state.
	 */
	private static final String KEY_FOLDER_NAME = "folderName";
	/**
	 * Holds the drawer height in portrait and -1 in landscape; only positive values are restored.
	 */
	protected static final String KEY_DRAWER_HEIGHT = "drawerHeight";

	/**
	 * Static, so every instance shares one value; onActivityCreated and onConfigurationChanged set
	 * it, and layout sizing and state saving read it.
	 */
	public static boolean isLandscape = false;

	protected boolean active;
	/**
	 * titleViews and pageViews are index-aligned with the pager: 0 is the object tree, 1 the
	 * attribute list and 2 the widget item list, which are the indices onSelected switches
	 * between.
	 */
	List titleViews, pageViews;
	GridView templateGrid;

	View drawerView;
	MarginLayoutParams drawerParams;

	private ViewGroup welcomeLayout;

	private int orientation;

	ProgressDialog progressDialog;

	private View treeView;
	private TreeViewList treeViewList;
	private TreeManager treeModel;
	ObjectTreeAdapter treeViewAdapter;
	ColorListAdapter templateAdapter;

	EditorController editorManager;
	ObjectEditor editorHelper = ObjectEditor.getInstance();

	/**
	 * Created by hideControlButtons, cancelled when the toggle is pressed and in onStop.
	 */
	private Timer hideTimer;
	/**
	 * Taken from the arguments in onCreate, from saved state only if still null, and replaced in
	 * onStart when the controller reports another folder.
	 */
	String folderName;

	View editorRoot;
	ExpandableListView widgetList;
	TreeAdapter widgetListAdapter;
	XwidgetView preview;
	ViewPager pager;
	AttributeAdapter objectTreeAdapter;

	private View topControlLayout;
	View titleLayout;
	UriCallback hostCallback;
	/**
	 * One listener instance shared by all three title tabs; each tab is told apart by its integer
	 * tag.
	 */
	View.OnTouchListener tabTouchListener = new TitleResizeTouchListener(this);

	ViewGroup widgetCtrlLayout;
	/**
	 * Holds the widget's editing flag while the snapshot dialog is open, so it can be put back
	 * afterwards.
	 */
	boolean wasModified;
	// set when a new widget is created; its info dialog opens once it has loaded
	boolean infoPending;

	/**
	 * Passed to loadXWidget for a fresh load and re-added to an already loaded widget when the
	 * view is recreated.
	 */
	private final XwidgetCallback objectListener = new PageLoadListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// A folder name from the arguments takes precedence; saved state only fills it when the
		// arguments gave none.
		if (folderName == null && savedInstanceState != null) {
			folderName = savedInstanceState.getString(KEY_FOLDER_NAME);
		}
		View view = inflater.inflate(R.layout.activity_xwidget_editor, null);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "onAttach");
		// If the activity does not implement UriCallback, hostCallback simply stays null.
		try {
			hostCallback = (UriCallback) activity;
		} catch (ClassCastException e) {
			// ignore
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.xwidget_editor, menu);
		// Kept so updateOptionsMenu can change items later; until this runs the field is null and
		// updateOptionsMenu does nothing.
		optionsMenu = menu;
		updateOptionsMenu();
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		topControlLayout = findViewByIdSafe(R.id.top_control_layout);
		welcomeLayout = (ViewGroup) findViewByIdSafe(R.id.welcome_layout);
		editorRoot = findViewByIdSafe(R.id.editor_root_layout);
		// setupTitleTabs also runs initDrawerViews, which sets drawerView and drawerParams for the
		// orientation layout code called later from onActivityCreated.
		setupTitleTabs();

		pager = (ViewPager) findViewByIdSafe(R.id.viewPager);
		preview = (XwidgetView) findViewByIdSafe(R.id.preview_fram);
		preview.setOnLongClickListener(this);
		
		treeView = getActivity().getLayoutInflater().inflate(R.layout.xobject_tree_list_layout, null);
		ViewGroup ctrlLayout = (ViewGroup) treeView.findViewById(R.id.tree_ctrl_layout);

		// Every child of the tree control bar goes through onClick; handleControlClick does not
		// claim these ids, so they reach handleToolbarClick.
		for (int i = 0; i < ctrlLayout.getChildCount(); i++) {
			ctrlLayout.getChildAt(i).setOnClickListener(this);
		}
		{
			ExpandableListView leftDrawer = new ExpandableListView(getActivity());
			leftDrawer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			// Adapters are created only when null, so a view recreated on the same fragment
			// instance reuses the existing adapter and its content.
			if (objectTreeAdapter == null) {
				objectTreeAdapter = new AttributeAdapter(getActivity());
			}
			
			leftDrawer.setAdapter(objectTreeAdapter);
			leftDrawer.setSelector(R.drawable.list_selector_background);
			leftDrawer.setOnGroupExpandListener(new ExclusiveGroupExpandListener(this, leftDrawer));
			leftDrawer.setOnChildClickListener(new ChildClickListener(this));
			
			View widgetListV = getActivity().getLayoutInflater().inflate(R.layout.editor_widget_item_list_layout, null);
			widgetCtrlLayout = (ViewGroup) widgetListV.findViewById(R.id.ctrl_layout);
			for (int i = 0; i < widgetCtrlLayout.getChildCount(); i++) {
				widgetCtrlLayout.getChildAt(i).setOnClickListener(this);
			}
			widgetList = (ExpandableListView) widgetListV.findViewById(R.id.expandableList);
			if (widgetListAdapter == null) {
				widgetListAdapter = new TreeAdapter(null, getActivity());
			}
			widgetList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			widgetList.setAdapter(widgetListAdapter);
			widgetList.setOnGroupExpandListener(new NoopGroupExpandListener(this));
			widgetList.setOnGroupClickListener(new GroupClickListener(this));
			widgetList.setOnChildClickListener(new ChildSelectListener(this));
			
			// This insertion order fixes the pager positions used elsewhere.
			pageViews = new ArrayList();
			pageViews.add(treeView);
			pageViews.add(leftDrawer);
			pageViews.add(widgetListV);
			pager.setAdapter(new EditorPagerAdapter(this));
			pager.setOnPageChangeListener(new TabPageChangeListener(this));
			
		}
		treeViewList = (TreeViewList) treeView.findViewById(R.id.treeViewList1);
		treeViewList.setOnItemLongClickListener(new NoopItemLongClickListener(this));
		treeViewList.setOnCreateContextMenuListener(new ItemContextMenuListener(this));

		// treeModel is assigned only alongside the adapter, so on view recreation the earlier
		// model stays in use.
		if (treeViewAdapter == null) {
			treeModel = new TreeManager();
			treeViewAdapter = new ObjectTreeAdapter(getActivity(), treeModel, 32);
		}
		treeViewList.setAdapter(treeViewAdapter);
		// The editor opens on the attribute page.
		pager.setCurrentItem(1);

		setupTemplateGrid();

		editorHelper.notifySelectionRefresh();

		// With no widget loaded, a null folder name shows the welcome grid, and a non-null one
		// shows the editor and starts a load. With a widget already loaded, the editor is shown at
		// once and the preview and listener are reattached.
		if (!editorManager.hasWidget()) {
			setTemplateMode(folderName == null);
			openWidgetFolder(folderName);
		} else {
			setTemplateMode(false);
			preview.loadWidget();
			editorManager.getWidget().addListener(objectListener);
			editorManager.getWidget().resetDefaults();
		}
	}

	@Override
	public void onSelected(XmlConfigNode node) {
		Log.d(TAG, "select object:" + node);
		if (node instanceof XObject) {
			XObject obj = (XObject) node;
			// The tree scrolls to the object only when setSelectedObject returns true.
			if (treeViewAdapter.setSelectedObject(obj) && node != null) {
				int pos = treeViewAdapter.getTreeManager().getPosition((XObject) node);
				treeViewList.scrollToItem(pos, 40);
			}
			// Only the widget list page is switched away from; if the attribute page is showing,
			// it stays.
			if (pager.getCurrentItem() == 2) {
				pager.setCurrentItem(0);
			}
			widgetListAdapter.setSelected(-1, -1);
			updateTreeButtons();
		} else {
			if (node instanceof Hotspot) {
				if (pager.getCurrentItem() == 0) {
					pager.setCurrentItem(2);
				}
				treeViewAdapter.setSelectedObject(null);
				// The Hotspot is located by its index among the widget's overlays, for example the
				// overlay at index 3 selects child 3 of group 2.
				widgetListAdapter.setSelected(2, editorManager.getWidget().getOverlays().indexOf(node));
			} else {
				if (node != null) {
					if (pager.getCurrentItem() == 0) {
						pager.setCurrentItem(2);
					}
					treeViewAdapter.setSelectedObject(null);
				} else {
					treeViewAdapter.setSelectedObject(null);
					widgetListAdapter.setSelected(-1, -1);
					updateTreeButtons();
				}
			}
		}
		updateWidgetButtons();
		preview.requestRedraw(1);
		objectTreeAdapter.setTarget(node);
	}

	@Override
	public void onOrderChanged(XmlConfigNode target, int action) {
		// When an object is selected the change is in the tree; otherwise it is in the widget item
		// list.
		if (editorHelper.hasSelectedObject()) {
			treeViewAdapter.refresh();
			editorManager.getWidget().resetDefaults();
			updateTreeButtons();
		} else {
			widgetListAdapter.notifyDataSetChanged();
		}
		updateOptionsMenu();
	}

	@Override
	public void onParentChanged(XmlConfigNode target, XObject oldParent) {
		// A reparented XObject stays selected in the refreshed tree.
		if (target instanceof XObject) {
			treeViewAdapter.setSelectedObject((XObject) target);
			treeViewAdapter.refresh();
		} else {
			widgetListAdapter.notifyDataSetChanged();
		}
		updateOptionsMenu();
	}

	@Override
	public void onAttributeChanged(XmlConfigNode target, String name, String oldValue) {
		preview.requestRedraw(1);
	}

	@Override
	public void onPropertyChanged(XmlConfigNode target, String name, String newValue, String oldValue) {

		// A name change refreshes the list through a posted runnable instead of a redraw; any
		// other property change only redraws.
		if (!"name".equals(name)) {
			preview.requestRedraw(1);
		} else {
			preview.post(new RefreshListRunnable(this));
		}
		objectTreeAdapter.notifyDataSetChanged();
		updateOptionsMenu();
	}

	@Override
	public void onReparented(XObject target, XObject newObj, int oldPos) {
		Log.d(TAG, target + " parent =" + target.getParent());
		// The tree is refreshed before revealObject so the object's new position exists, and the
		// row is then selected at that position.
		treeViewAdapter.refresh();
		treeViewAdapter.revealObject(target);
		if (target != null) {
			int pos = treeViewAdapter.getTreeManager().getPosition((XObject) target);
			treeViewList.setSelection(pos);
		}
		updateTreeButtons();
		editorManager.getWidget().resetDefaults();
		updateOptionsMenu();
	}

	/**
	 * While a widget is closed or loading, the pages below the preview are hidden.
	 */
	void setLoading(boolean loading) {
		drawerView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * replace is passed unchanged to AddObjectDialog.
	 */
	public void showNewObjectDialog(XObject parent, boolean replace) {
		new AddObjectDialog(getActivity(), parent, replace).show();
	}

	public void createWidget(String name, String folderName, String template) {
		// The callback receives the widget name so it can act once creation completes.
		editorManager.createWidget(name, folderName, template, new WidgetCreatedCallback(this, name));
	}

	private Menu optionsMenu;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Every branch falls through to the superclass, so this method returns whatever the
		// superclass returns.
		case R.id.action_undo:
			editorManager.getHistory().undo();
			break;
		case R.id.action_redo:
			editorManager.getHistory().redo();
			break;
		case R.id.action_save:
			saveWidget(new CancelAndRefreshTask(this));
			break;
		case R.id.action_new:
			View cb = findViewByIdSafe(R.id.bottom_create_widget);
			// Toggles the create-widget bar between GONE and VISIBLE.
			cb.setVisibility(cb.getVisibility() != View.GONE ? View.GONE : View.VISIBLE);
			break;
		case R.id.action_open:
			// A null result from templateAdapter.loadMore() is treated as no selection and shows a
			// prompt.
			if (templateAdapter.loadMore() != null) {
				openWidgetFolder(templateAdapter.loadMore().folderName);
			} else {
				Toast.makeText(getActivity(), R.string.msg_select_please, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.action_delete:
			if (templateAdapter.loadMore() != null) {
				XWMainActivity.showDeleteDialog(getActivity(), templateAdapter.loadMore(), new RemoveItemTask(this));
			} else {
				Toast.makeText(getActivity(), R.string.msg_select_please, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.action_widget_info:
			showWidgetInfoDialog();
			break;
		case R.id.action_widget_menu:
			editorManager.openWidgetMenu();
			break;
		case R.id.action_widget_snapshot:
			showSnapshotDialog();
			break;
		case R.id.action_widget_package:
			packageWidget();
			break;
		}
		return super.onOptionsItemSelected(item);

	}

	private void packageWidget() {
		// The dialog is shown on the UI thread before the export starts on a separate thread
		// holding this fragment.
		progressDialog.setMessage("...");
		progressDialog.show();
		new Thread(new ExportFileTask(this)).start();
	}

	/**
	 * The first argument is always a literal here, so a null type compares as false instead of
	 * throwing.
	 */
	private static boolean isSameIgnoreCase(String field, String type) {
		return field.equalsIgnoreCase(type);
	}

	/**
	 * Returns true when a dialog was opened for the item's type and false for any other type. The
	 * int/seek test runs first but excludes a float subtype, so type "seek" with subtype "float"
	 * opens the float picker.
	 */
	protected boolean showPropertyEditor(final AttributeItem item, View v) {
		boolean consumed = true;
		String attrType = item.getType();
		if (isSameIgnoreCase("fonts", attrType)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			final FontListAdapter adapter = new FontListAdapter(getActivity());
			builder.setTitle(item.getTitle());
			builder.setAdapter(adapter, new OptionClickListener(this, item, adapter));

			builder.show();
		} else if (isSameIgnoreCase("color", attrType)) {
			showColorPicker(item);
		} else if ((isSameIgnoreCase("int", attrType) || isSameIgnoreCase("seek", attrType))
				&& !isSameIgnoreCase("float", item.getSubType())) {
			NumberPickerDialog dialog = new NumberPickerDialog(getActivity());
			// A negative minimum is the only case where the picker accepts negative input.
			if (item.getMin() < 0) {
				dialog.setFlags(NumberPickerDialog.PICKER_ALLOW_NEGATIVE);
			}
			dialog.setInitialText(item.getValue());
			dialog.setMaxValue((float) item.getMax());
			dialog.setMinValue(item.getMin());
			dialog.setCallback(new TypeSelectListener(this, item));
			dialog.show();
		} else if (isSameIgnoreCase("float", attrType) || isSameIgnoreCase("float", item.getSubType())) {
			NumberPickerDialog dialog = new NumberPickerDialog(getActivity());
			if (item.getMin() < 0) {
				dialog.setFlags(NumberPickerDialog.PICKER_ALLOW_NEGATIVE);
			}
			dialog.setInitialText(item.getValue());

			// The picker steps by 0.01, so the limits are the item's limits divided by 100; for
			// example min -100 and max 500 give a range of -1 to 5.
			dialog.setScale(0.01f);
			dialog.setMaxValue((float) (item.getMax() / 100));
			dialog.setMinValue(item.getMin() / 100);
			// PICKER_FLOAT is ORed into the current flags, so PICKER_ALLOW_NEGATIVE set above for a
			// negative minimum is kept.
			dialog.setFlags(dialog.getFlags() | NumberPickerDialog.PICKER_FLOAT);

			dialog.setCallback(new ValueSelectListener(this, item));
			dialog.show();
		} else {
			consumed = false;
		}
		return consumed;
	}

	private void setupTitleTabs() {

		// All four buttons route through onClick and are handled in handleControlClick or the
		// create-widget case.
		findViewByIdSafe(R.id.button_bg_color).setOnClickListener(this);
		findViewByIdSafe(R.id.button_zoom).setOnClickListener(this);
		findViewByIdSafe(R.id.control_button_toggle).setOnClickListener(this);
		findViewByIdSafe(R.id.button_create_widget).setOnClickListener(this);

		ViewGroup tabLayout = (ViewGroup) findViewByIdSafe(R.id.pager_title_layout);
		titleViews = new ArrayList();
		titleViews.add(tabLayout.findViewById(R.id.title_xobject));
		titleViews.add(tabLayout.findViewById(R.id.title_attributes));
		titleViews.add(tabLayout.findViewById(R.id.title_xcore));
		initDrawerViews();
		// Each tab is tagged with its index, matching its pager position.
		int i = 0;
		for (Object object : titleViews) {
			View title = (View) object;
			title.setTag(i++);
			title.setOnTouchListener(tabTouchListener);
		}
	}

	/**
	 * Returns false for ids it does not handle, so onClick can pass the view on to
	 * handleToolbarClick.
	 */
	private boolean handleControlClick(View v) {
		boolean consumed = true;
		switch (v.getId()) {
		case R.id.control_button_toggle:
			// A pending auto-hide is cancelled first so it cannot fire after the user toggles by
			// hand.
			if (hideTimer != null) {
				hideTimer.cancel();
				hideTimer.purge();
			}
			toggleControlButtons();
			break;
		case R.id.button_bg_color:
			hideControlButtons();
			ColorPickerDialog d = new ColorPickerDialog(getActivity(), getString(R.string.bg_color),
					new BackgroundColorListener(this));
			d.setColor(preview.getPreviewBgColor());
			d.show();
			break;
		case R.id.button_zoom:
			hideControlButtons();
			preview.refreshAutoScale();
			break;
		default:
			consumed = false;
		}
		return consumed;
	}

	private void toggleControlButtons() {
		RelativeLayout.LayoutParams params = (LayoutParams) findViewByIdSafe(R.id.control_buttons).getLayoutParams();
		// A right margin of 0 marks the collapsed bar, and any other value is treated as expanded.
		if (params.rightMargin == 0) {
			showControlButtons();
		} else {
			hideControlButtons();
		}
	}

	final void showControlButtons() {
		ImageView cb = (ImageView) findViewByIdSafe(R.id.control_button_toggle);
		View ct = (View) findViewByIdSafe(R.id.control_buttons);
		RelativeLayout.LayoutParams params = (LayoutParams) ct.getLayoutParams();
		// A negative margin means the bar is already expanded, so nothing is done.
		if (params.rightMargin < 0) {
			return;
		}
		// Negative whenever the bar is wider than the toggle, for example a 48 px toggle and a 200
		// px bar give -152, which MarginAnimationListener receives.
		int width = cb.getWidth() - ct.getWidth();

		if (params.rightMargin == 0) {
			// Rotates the toggle half a turn about its centre; fillAfter keeps it turned once the
			// animation ends.
			final RotateAnimation anim = new RotateAnimation(0, 180, cb.getWidth() / 2, cb.getHeight() / 2);
			anim.setFillAfter(true);
			anim.setDuration(200);
			anim.setAnimationListener(new MarginAnimationListener(this, params, width, ct));
			cb.startAnimation(anim);
		}
	}

	private void hideControlButtons() {
		ImageView cb = (ImageView) findViewByIdSafe(R.id.control_button_toggle);
		final View ct = (View) findViewByIdSafe(R.id.control_buttons);
		final RelativeLayout.LayoutParams params = (LayoutParams) ct.getLayoutParams();
		if (params.rightMargin == 0) {
			return;
		}
		// A RefreshTask holding the toggle is scheduled for 3000 ms after the bar starts to hide.
		hideTimer = new Timer();
		hideTimer.schedule(new RefreshTask(this, cb), 3000);
		final RotateAnimation anim = new RotateAnimation(180, 0, cb.getWidth() / 2, cb.getHeight() / 2);
		anim.setFillAfter(true);
		anim.setDuration(200);
		anim.setAnimationListener(new HideAnimationListener(this, params, ct));
		cb.startAnimation(anim);
	}

	View findViewByIdSafe(int id) {
		// Returns null whenever the fragment has no view yet or no longer has one.
		return getView() == null ? null : getView().findViewById(id);
	}

	private void updateTreeButtons() {
		ViewGroup group = (ViewGroup) treeView.findViewById(R.id.tree_ctrl_layout);
		// Add is always enabled. Left needs a parent, right and move-up need a previous sibling,
		// and move-down needs a next sibling.
		group.findViewById(R.id.button_add).setEnabled(true);
		group.findViewById(R.id.button_remove).setEnabled(editorHelper.hasSelectedObject());
		group.findViewById(R.id.button_left).setEnabled(
				editorHelper.hasSelectedObject() && editorHelper.getSelectedObject().getParent() != null);
		group.findViewById(R.id.button_right).setEnabled(
				editorHelper.hasSelectedObject() && editorHelper.getSelectedObject().getPreviousSibling() != null);
		group.findViewById(R.id.button_moveup).setEnabled(
				editorHelper.hasSelectedObject() && editorHelper.getSelectedObject().getPreviousSibling() != null);
		group.findViewById(R.id.button_movedwon).setEnabled(
				editorHelper.hasSelectedObject() && editorHelper.getSelectedObject().getNextSibling() != null);

	}

	final void updateWidgetButtons() {
		// The null check covers calls made before onViewCreated has found the control bar.
		if (widgetCtrlLayout != null) {
			for (int i = 0; i < widgetCtrlLayout.getChildCount(); i++) {
				// All widget buttons are enabled only while a list group is selected, since -1
				// means none.
				widgetCtrlLayout.getChildAt(i).setEnabled(widgetListAdapter.getSelectedGroup() > -1);
			}
			// The refresh button appears only when a core is selected.
			widgetCtrlLayout.findViewById(R.id.button_refresh).setVisibility(
					editorHelper.hasSelectedCore() ? View.VISIBLE : View.GONE);
		}
	}

	private void showSnapshotDialog() {

		// The editing flag is saved in wasModified before it is cleared, so the snapshot is taken
		// without the editor overlays and the earlier state can be restored afterwards.
		wasModified = editorManager.getWidget().editing;
		editorManager.getWidget().editing = false;
		// The bitmap is captured after editing is switched off and is shared by the preview, the
		// spinner listener and the save listener.
		final Bitmap bitmap = editorManager.captureBitmap();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(R.string.title_activity_xwidget_editor);
		builder.setIcon(R.drawable.icon);
		View view = getActivity().getLayoutInflater().inflate(R.layout.editor_snapshot, null);
		builder.setView(view);
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		imageView.setImageBitmap(bitmap);
		Spinner spinner = (Spinner) view.findViewById(R.id.spinner_save_item);
		spinner.setOnItemSelectedListener(new SpinnerSelectListener(this, imageView, bitmap, spinner));
		builder.setNegativeButton(getString(R.string.Cancel), new ApplySelectionListener(this));
		builder.setPositiveButton(R.string.OK, new SaveBitmapDialogListener(this, bitmap, spinner));
		builder.show();
	}

	final void updateOptionsMenu() {
		if (optionsMenu != null) {
			// Widget actions and template actions are mutually exclusive: the first set shows only
			// with a loaded widget, the second only without one.
			boolean hasWidget = editorManager.hasWidget();
			optionsMenu.findItem(R.id.action_save).setVisible(hasWidget);
			optionsMenu.findItem(R.id.action_undo).setVisible(hasWidget);
			optionsMenu.findItem(R.id.action_redo).setVisible(hasWidget);
			optionsMenu.findItem(R.id.action_widget_menu).setVisible(hasWidget);
			optionsMenu.findItem(R.id.action_widget_info).setVisible(hasWidget);
			optionsMenu.findItem(R.id.action_widget_snapshot).setVisible(hasWidget);
			optionsMenu.findItem(R.id.action_widget_package).setVisible(hasWidget);
			optionsMenu.findItem(R.id.action_new).setVisible(!hasWidget).setEnabled(!hasWidget);
			MenuItem openItem = optionsMenu.findItem(R.id.action_open).setVisible(!hasWidget).setEnabled(!hasWidget);
			MenuItem deleteItem = optionsMenu.findItem(R.id.action_delete).setVisible(!hasWidget).setEnabled(!hasWidget);
			if (hasWidget) {
				MenuItem undoItem = optionsMenu.findItem(R.id.action_undo);
				MenuItem redoItem = optionsMenu.findItem(R.id.action_redo);
				MenuItem saveItem = optionsMenu.findItem(R.id.action_save);
				undoItem.setEnabled(editorManager.getHistory().canUndo());
				redoItem.setEnabled(editorManager.getHistory().canRedo());
				saveItem.setEnabled(editorManager.isModified());
				// Disabled icons are dimmed to alpha 100 out of 255.
				undoItem.getIcon().setAlpha(undoItem.isEnabled() ? 255 : 100);
				redoItem.getIcon().setAlpha(redoItem.isEnabled() ? 255 : 100);
				saveItem.getIcon().setAlpha(saveItem.isEnabled() ? 255 : 100);
			} else {
				openItem.setEnabled(templateAdapter.loadMore() != null);
				if (openItem.getIcon() != null) {
					openItem.getIcon().setAlpha(openItem.isEnabled() ? 255 : 100);
				}
				deleteItem.setEnabled(templateAdapter.loadMore() != null ? true : false);
				if (deleteItem.getIcon() != null) {
					deleteItem.getIcon().setAlpha(openItem.isEnabled() ? 255 : 100);
				}
			}
		}
	}

	void saveWidget(Runnable listener) {
		// The menu is refreshed before saving starts; CancelAndRunTask receives the caller's
		// runnable to run when the save completes.
		updateOptionsMenu();
		progressDialog.setMessage("saving...");
		progressDialog.show();
		editorManager.save(2, new CancelAndRunTask(this, listener));
	}

	/**
	 * Landscape gives the preview the left half of the screen, for example 960x1080 on a 1920x1080
	 * display; portrait gives it the top half.
	 */
	final void updatePreviewSize() {
		WindowManager wm = (WindowManager) getActivity().getWindowManager();
		final int width = wm.getDefaultDisplay().getWidth();
		final int height = wm.getDefaultDisplay().getHeight();
		if (isLandscape) {
			preview.setViewBounds(0, 0, width / 2, wm.getDefaultDisplay().getHeight());
		} else {
			preview.setViewBounds(0, 0, wm.getDefaultDisplay().getWidth(), height / 2);
		}
	}

	private void applyLandscapeLayout() {
		WindowManager wm = (WindowManager) getActivity().getWindowManager();
		final int width = wm.getDefaultDisplay().getWidth();
		// In landscape the drawer fills the height and half the width, matching the top controls,
		// and the preview is laid out again one second later.
		drawerParams.height = MarginLayoutParams.MATCH_PARENT;
		drawerParams.width = width / 2;
		drawerView.requestLayout();
		((RelativeLayout.LayoutParams) topControlLayout.getLayoutParams()).width = width / 2;
		preview.postDelayed(new LayoutPreviewRunnable(this), 1000);
	}

	private void applyPortraitLayout() {
		WindowManager wm = (WindowManager) getActivity().getWindowManager();
		final int height = wm.getDefaultDisplay().getHeight();
		// In portrait the drawer takes half the screen height at full width, and the preview
		// bounds are refreshed one second later.
		drawerParams.height = height / 2;
		drawerParams.width = MarginLayoutParams.MATCH_PARENT;

		((RelativeLayout.LayoutParams) topControlLayout.getLayoutParams()).width = MarginLayoutParams.MATCH_PARENT;
		preview.postDelayed(new UpdateViewBoundsRunnable(this), 1000);
	}

	private void initDrawerViews() {
		drawerView = findViewByIdSafe(R.id.proplayout_container);
		titleLayout = findViewByIdSafe(R.id.pager_title_layout);
		drawerParams = (MarginLayoutParams) drawerView.getLayoutParams();
		// In landscape the drawer keeps its XML size until applyLandscapeLayout runs.
		if (!isLandscape) {
			int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
			setDrawerHeight(height / 2);
		}
	}

	private void setDrawerHeight(final int height) {
		// Ignored in landscape, so a restored height applies only in portrait.
		if (!isLandscape) {
			drawerParams.height = height;
			drawerView.requestLayout();
		}
	}

	private void setupTemplateGrid() {
		EditText et = (EditText) findViewByIdSafe(R.id.edit_foldername);
		et.addTextChangedListener(new FolderNameTextWatcher(this));
		templateGrid = (GridView) findViewByIdSafe(R.id.grid_template);

		if (templateAdapter == null) {
			templateAdapter = new ColorListAdapter(getActivity(), null);
		}
		templateGrid.setAdapter(templateAdapter);
		// The template adapter is also the grid's scroll listener, and the empty view shows while
		// the grid has no items.
		templateGrid.setOnScrollListener(templateAdapter);
		templateGrid.setEmptyView(findViewByIdSafe(R.id.empty));
		templateGrid.setOnItemClickListener(new FolderItemClickListener(this));
	}

	private void setTemplateMode(boolean on) {
		welcomeLayout.setVisibility(on ? View.VISIBLE : View.GONE);
		editorRoot.setVisibility(on ? View.GONE : View.VISIBLE);
		// The empty view is reset to its loading state in both modes.
		templateGrid.getEmptyView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
		((TextView) templateGrid.getEmptyView().findViewById(R.id.text)).setText(R.string.LoadingTxt);

		if (on) {
			// Entering template mode reloads the folder list on a background thread, and leaving
			// it resets the adapter.
			new LoadWidgetListThread(this).start();
		} else {
			templateAdapter.reset();
		}
	}

	void openWidgetFolder(String folderName) {

		// A null or empty name does nothing. A folder without skin.ini shows a toast and leaves
		// the current state unchanged.
		if (folderName != null && folderName.length() != 0) {
			if (XWLib.fileExists(XWLib.getWidgetsRootDir() + folderName + "/skin.ini")) {
				// The editor layout is switched in before loading starts, so it is already visible
				// when objectListener hears of the load.
				setTemplateMode(false);
				progressDialog.setMessage("loading...");
				progressDialog.show();
				editorManager.loadXWidget(folderName, objectListener);
			} else {
				Toast.makeText(getActivity(), "Not a widget folder", Toast.LENGTH_SHORT).show();
			}
		}

	}

	public void showWidgetInfoDialog() {
		// Does nothing when no widget is loaded.
		if (editorManager.hasWidget()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			View dialog = getActivity().getLayoutInflater().inflate(R.layout.editor_xwlinfo, null);
			builder.setView(dialog);

			final EditText name = (EditText) dialog.findViewById(R.id.edit_name),
					version = (EditText) dialog.findViewById(R.id.edit_version),
					author = (EditText) dialog.findViewById(R.id.edit_author),
					authorContact = (EditText) dialog.findViewById(R.id.edit_author_contact),
					portAuthor = (EditText) dialog.findViewById(R.id.edit_portauthor),
					portAuthorContact = (EditText) dialog.findViewById(R.id.edit_portauthor_contact),
					desc = (EditText) dialog.findViewById(R.id.edit_desc),
					updateLog = (EditText) dialog.findViewById(R.id.edit_updateLog);
			final Spinner catagary = (Spinner) dialog.findViewById(R.id.edit_catagary);

			final AbstractWidget widget = editorManager.getWidget();
			name.setText(widget.getName());
			version.setText(widget.getVersion());
			author.setText(widget.getAuthorName());
			authorContact.setText(widget.getWebsite());
			portAuthor.setText(widget.getPortAuthor());
			portAuthorContact.setText(widget.getLicense());
			desc.setText(widget.getDescription());
			updateLog.setText(widget.getChangelog());
			// The spinner is zero-based and the widget's category one-based, so category 1 selects
			// position 0.
			catagary.setSelection(widget.getCategory() - 1);

			builder.setPositiveButton(R.string.OK, new ApplyFormDialogListener(this, widget, name, version, authorContact,
					author, portAuthor, portAuthorContact, desc, updateLog, catagary));
			builder.setNegativeButton(R.string.Cancel, new DismissDialogListener(this));
			builder.show();
		}
	}

	public static XWidgetEditorFragment newInstance(String folderName) {
		XWidgetEditorFragment fragment = new XWidgetEditorFragment();
		// The options menu is enabled here; a null folder name makes the fragment open in template
		// mode.
		fragment.setHasOptionsMenu(true);
		Bundle args = new Bundle();
		args.putString(KEY_FOLDER_NAME, folderName);
		fragment.setArguments(args);
		return fragment;
	}

	private void showColorPicker(final AttributeItem item) {
		ColorPickerDialog picker = new ColorPickerDialog(getActivity(), item.getColor(), "select color", null);
		picker.setListener(new ColorPickListener(this, item, picker));
		picker.show();
	}

	public void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setNegativeButton(R.string.Cancel, null);
		builder.setTitle(R.string.title_activity_xwidget_editor);
		// Unsaved changes add a neutral Save button besides the message; OK finishes the activity
		// in both cases.
		if (EditorController.getInstance().isModified()) {
			builder.setMessage(R.string.msg_exit_not_save);
			builder.setNeutralButton(R.string.action_save, new FinishAfterActionListener(this));
		} else {
			builder.setMessage(R.string.msg_exit);
		}
		builder.setPositiveButton(R.string.OK, new FinishActivityListener(this));
		builder.show();

	}

	@Override
	public void onRemoved(XmlConfigNode removed, XObject oldParent) {
		if (removed instanceof XObject) {
			treeViewAdapter.revealObject((XObject) removed);
		} else {
			widgetListAdapter.notifyDataSetChanged();
		}
		preview.requestRedraw(1);
		// After a removal the selection moves to the removed node's former parent.
		editorHelper.selectItem((XmlConfigNode) oldParent);
		updateOptionsMenu();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Every context menu item goes to the preview and is reported as handled.
		preview.handleMenuItem(item);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			folderName = getArguments().getString(KEY_FOLDER_NAME);
		}
		// onViewCreated and most later methods depend on these two fields being set here.
		editorManager = EditorController.getInstance();
		progressDialog = new ProgressDialog(getActivity());

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		this.orientation = getActivity().getResources().getConfiguration().orientation;

		// Orientations other than landscape and portrait leave isLandscape unchanged and apply no
		// layout.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
			applyLandscapeLayout();
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			isLandscape = false;
			applyPortraitLayout();
		}
	}

	public void closePreviewMenu(Menu menu) {
		preview.clearSelection();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		Log.d(TAG, "onViewStateRestored");
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			int drawerHeight = savedInstanceState.getInt(KEY_DRAWER_HEIGHT, -1);
			// Only a positive height is applied, which skips both the landscape value -1 and the
			// missing-key default.
			if (drawerHeight > 0) {
				setDrawerHeight(drawerHeight);
			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(KEY_FOLDER_NAME, folderName);
		if (!isLandscape) {
			// Saves the drawer's current measured height, not the value in its layout params.
			outState.putInt(KEY_DRAWER_HEIGHT, drawerView.getHeight());
		} else {
			outState.putInt(KEY_DRAWER_HEIGHT, -1);
		}
		Log.d(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart");
		super.onStart();

		ToggleButton zoom = (ToggleButton) findViewByIdSafe(R.id.button_zoom);
		zoom.setChecked(preview.isAutoScale());

		// Paired with removeListener in onStop, so editor events arrive only while the fragment is
		// started.
		editorHelper.addListener(this);
		// Acts only when the controller reports a folder change to a different name. With unsaved
		// changes it asks first, with RetryClickListener on Yes and ReloadClickListener on Cancel;
		// otherwise the new folder opens at once.
		if (EditorController.consumeFolderChanged()) {
			if (!EditorController.getFolderName().equals(folderName)) {
				folderName = EditorController.getFolderName();
				if (editorManager.isModified()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setNegativeButton(R.string.Cancel, new ReloadClickListener(this));
					builder.setTitle(R.string.title_activity_xwidget_editor);
					builder.setMessage(R.string.msg_save_change);
					builder.setPositiveButton(android.R.string.yes, new RetryClickListener(this)).show();

				} else {
					openWidgetFolder(folderName);
				}
			}
		}
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume()");
		super.onResume();
		// Resume and pause are forwarded to the controller.
		editorManager.resume();
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
		editorManager.pause();
	}

	@Override
	public void onStop() {
		Log.d(TAG, "onStop");
		editorHelper.removeListener(this);
		if (hideTimer != null) {
			// The timer is cancelled here so its task cannot run after the fragment stops.
			hideTimer.cancel();
		}
		hideTimer = null;
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "onDestroyView");
	}

	@Override
	public void onDestroy() {
		// The shared controller and attribute registry are reset when this fragment is destroyed.
		editorManager.reset();
		hostCallback = null;
		AttributeRegistry.reset();
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_create_widget:
			EditText et = (EditText) findViewByIdSafe(R.id.edit_foldername);
			final String name = et.getText().toString();
			// The folder name is checked against the widgets root first; an existing folder stops
			// creation with a toast.
			if (XWLib.fileExists(XWLib.getWidgetsRootDir() + name)) {
				Toast.makeText(getActivity(), R.string.folder_name_exists, Toast.LENGTH_SHORT).show();
				break;
			}
			// With no template selected the user confirms creating without one; otherwise, for
			// example, name "clock" and template folder "base" call createWidget("clock", "clock",
			// root + "base").
			if (templateAdapter.selectedPosition < 0) {
				AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
				builder2.setMessage(R.string.msg_not_use_template);
				builder2.setPositiveButton(android.R.string.ok, new ConfirmClickListener(this, name));
				builder2.setNegativeButton(android.R.string.cancel, null);
				builder2.show();
			} else {
				createWidget(name, name, XWLib.getWidgetsRootDir() + templateAdapter.loadMore().folderName);
			}
			break;
		default:
			// Ids not handled by handleControlClick go to the toolbar handler.
			if (!handleControlClick(v)) {
				handleToolbarClick(v);
			}
		}
	}

	private void handleToolbarClick(View v) {
		if (v.getId() == R.id.button_movedwon) {
			editorHelper.sendBackward();
		} else if (v.getId() == R.id.button_moveup) {
			editorHelper.bringForward();
		} else if (v.getId() == R.id.button_left) {
			editorHelper.restoreParent();
		} else if (v.getId() == R.id.button_right) {
			// indent: the selection moves into its previous sibling
			if (editorHelper.getParentObject() != null) {
				editorHelper.insertObject(editorHelper.getParentObject());
			}
		} else if (v.getId() == R.id.button_add) {
			showNewObjectDialog(editorHelper.getSelectedObject(), false);
		} else if (v.getId() == R.id.button_remove) {
			// Removal happens only after the user confirms in this dialog.
			if (editorHelper.getSelected() != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.title_delete_xobject);
				builder.setMessage(getActivity().getString(R.string.msg_delete_object, editorHelper.getSelected().getName()));
				builder.setPositiveButton(android.R.string.ok, new DismissClickListener(this));
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.show();
			}
		} else if (v.getId() == R.id.button_refresh) {
			Log.d(TAG, "refresh core:" + editorHelper.getSelectedCore());
			if (editorHelper.hasSelectedCore()) {
				BaseCore core = editorHelper.getSelectedCore();
				// For a WeatherCore, showUpdatedToast is set before the doUpdate(false) call.
				if (core instanceof WeatherCore) {
					((WeatherCore) core).showUpdatedToast = true;
				}
				editorHelper.getSelectedCore().doUpdate(false);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only a real orientation change relayouts; the preview size is updated right away as well
		// as by the delayed runnable.
		if (orientation != newConfig.orientation) {
			orientation = newConfig.orientation;

			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isLandscape = true;
				applyLandscapeLayout();
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				isLandscape = false;
				applyPortraitLayout();
			}
			updatePreviewSize();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// toggle actionbar visibility
		ActionBar actionBar = ((XWidgetEditorActivity) getActivity()).getSupportActionBar();
		if (actionBar.isShowing()) {
			actionBar.hide();
		} else {
			actionBar.show();
		}
		// Returning false leaves the long press unconsumed, so lifting the finger can still
		// deliver a click to the preview.
		return false;
	}

	@Override
	public void onDetach() {
		Log.d(TAG, "onDetach");
		super.onDetach();
	}

}
