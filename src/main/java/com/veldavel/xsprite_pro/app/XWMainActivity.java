/*
 * Runs the app's main screen: a two-page ViewPager with an online list of downloadable widgets and
 * a local grid of installed ones, plus a left sliding category menu and an options menu. onCreate
 * sets up the action bar, sliding menu and broadcast receiver, while the onInitViews override
 * builds the list, grid and pager and then calls initViews to attach the online header and footer
 * and create the online adapter. Online loads run loadOnline, then refreshOnline, then
 * WebWidgetAdapter.refresh, and a loaded list is handed to onOnlineListLoaded. updateCounter
 * recomputes the counts shown in three places, and menu choices are kept in XWLib static fields
 * and saved to preferences.
 */
package com.veldavel.xsprite_pro.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.veldavel.xsprite_pro.BaseActivity;
import com.veldavel.xsprite_pro.DownloadWidgetActivity;
import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWAboutActivity;
import com.veldavel.xsprite_pro.XWInfoActivity;
import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.editor.XWidgetEditorActivity;
import com.veldavel.xsprite_pro.util.FeedItem;
import com.veldavel.xsprite_pro.util.FileUtils;
import com.veldavel.xsprite_pro.util.PagedFilterList;
import com.veldavel.xsprite_pro.util.PreferenceUtil;
import com.veldavel.xsprite_pro.util.UpdateTask;
import com.veldavel.xsprite_pro.util.WebImageView;
import com.veldavel.xsprite_pro.widgetlist.LocalWidgetAdapter;
import com.veldavel.xsprite_pro.widgetlist.WebWidgetAdapter;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Acts as the long-click listener for both the online list and the local grid; onItemLongClick
 * tells them apart by the parent view.
 */
public class XWMainActivity extends BaseActivity implements OnItemLongClickListener {
	/**
	 * Compared in onActivityResult to recognize the return from the overlay-permission screen.
	 */
	public static int REQUEST_CODE_OVERLAY = 1234;

	private long lastBackTime = 0L;

    public String searchKeyword = null;
    public String localKeyword = null;

    public int lastSelectedIndex = -1;
    int lastPosition = 0;

    private int appWidgetId;

    boolean hasMoreOnline = false;
    Thread loadThread = null;

    private TextView counterView;

    protected ImageView cursorImage;
    
    public WebWidgetAdapter onlineAdapter;
    
    private BroadcastReceiver packageReceiver;

    /**
     * Guards unregisterPackageReceiver so the receiver is unregistered at most once.
     */
    private boolean isDestroyed = false;
	public View onlineHeaderView;
	public View onlineFooterView;
	
	/**
	 * Holds ONLINE_TAB (0) or LOCAL_TAB (1); it starts at 0, so the online tab is current until
	 * changed, and it is saved and restored under the key "index".
	 */
	int currentTab;
	TextView onlineTab;
	TextView localTab;
	ViewPager mainViewPager;
	EditText searchEdit;
	ListView onlineListView;
	GridView localGridView;
	View localFooterView;

	LocalWidgetAdapter localAdapter;

    boolean isFirstLoad = true;
	int pendingCount = 0;
	Menu optionsMenu;
	public View onlineHeaderView2;
	private TextView headerText;
	private TextView loadingText;
	/**
	 * Does nothing when the view has no layout params yet. A height of 0 is raised to 1, while
	 * negative constants such as WRAP_CONTENT pass through unchanged.
	 */
	public void setViewHeight(View view, int height) {
		 LayoutParams params = view.getLayoutParams();
		 if(params != null) {
			 if(height == 0) height = 1;
			 
			 params.height = height;
			 
			 view.setLayoutParams(params);
		 }
	 }
	public void setOnlineAdapter(ListAdapter adapter) {
    	onlineListView.setAdapter(adapter);
        onlineListView.setTextFilterEnabled(true);
    }
    
    /**
     * Position 0 is the online header view, the only header added in initViews, so tapping it
     * reloads the list; any other position opens the download screen for that row.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
		if (l == onlineListView) {
			if (position == 0) {
				loadOnline(true);
			}
			else {
				openWidgetDownload(position);
			}
		}
	}
    
    /**
     * Offers the menu only for entries with a non-empty folder name. The three choices reach
     * SkinChoiceListener as indexes 0 to 2 in the order of the array.
     */
    protected void showItemMenu(final int position) {
        WidgetInfo entry = localAdapter.getEntry(position);
		if (entry != null) {
			String folderName = entry.folderName;
			if (folderName != null && !"".equals(folderName)) {
				
				Builder builder = new AlertDialog.Builder(this);
		        
		        builder.setTitle(entry.getDisplayName());
		        
		        String[] array = new String[] {getString(R.string.add_fish_to_screen), getString(R.string.remove_fish_from_screen), getString(R.string.delete_fish),};
		        builder.setItems(array, new SkinChoiceListener(this, folderName, entry, position));
		        builder.show();
			}
		}
	}

    /**
     * Passes the source version from WidgetManager to refreshOnline as the forced version.
     */
    private void loadOnline(boolean restart) {
    	int version = WidgetManager.getSourceVersion();
    	refreshOnline(restart, version);
	}
    
    /**
     * Passes false for the silent check at startup and true when the user picks the check-update
     * menu item.
     */
    private void checkUpdate(boolean showUpdateInfo) {
    	//更新程序启动
		UpdateTask updateTask = new UpdateTask(this, showUpdateInfo);
		updateTask.execute();
	}
    
	/**
	 * Collapses the header to 1 pixel and hides its progress bar and content; refreshOnline undoes
	 * this by restoring WRAP_CONTENT.
	 */
	protected void hideOnlineLoading() {
		setViewHeight(onlineHeaderView, 1);
		onlineHeaderView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
		onlineHeaderView.findViewById(R.id.layout).setVisibility(View.GONE);
		onlineHeaderView.setVisibility(View.GONE);
	}

	/**
	 * Hides the online footer's content layout and the footer view itself.
	 */
	protected void hideOnlineHeader() {
		onlineFooterView.findViewById(R.id.layout).setVisibility(View.GONE);
		onlineFooterView.setVisibility(View.GONE);
	}

	boolean isOnlineLoading = false;
	/**
	 * Ignored while the adapter is already loading, so repeated taps never start overlapping
	 * refreshes. Otherwise it shows the header with its spinner and the refreshing text, hides the
	 * footer, and then starts the adapter's refresh with one runnable for the result and one for
	 * applying it.
	 */
	void refreshOnline(boolean restart, int forceVersion) {
		if (!onlineAdapter.isLoading()) {
			isOnlineLoading = true;
			onlineHeaderView.setVisibility(View.VISIBLE);
			onlineHeaderView.findViewById(R.id.layout).setVisibility(View.VISIBLE);
			
			onlineHeaderView.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
			headerText.setText(R.string.refreshing);
			hideOnlineHeader();
			setViewHeight(onlineHeaderView, LayoutParams.WRAP_CONTENT);
			
			updateCounter();
			
			onlineAdapter.refresh(restart, forceVersion, new DownloadResultRunnable(this), new DownloadApplyRunnable(this));
		}
	}
	
    /**
     * The adapter index subtracts the header count, so with the one header, list position 3 gives
     * widget index 2, and "id" (position - 1) is also 2. Feeds with a null title are skipped.
     */
    private void openWidgetDownload(int position) {
    	FeedItem feed = onlineAdapter.getWidget(position - getOnlineList().getHeaderViewsCount());
    	if (feed != null) {
    		if (feed.getTitle() != null) {
				Intent intent = new Intent(this, DownloadWidgetActivity.class);
				intent.putExtra("id", position - 1);
				intent.putExtra("title", feed.getTitle());
				intent.putExtra("link", feed.getLink());
				intent.putExtra("img", feed.getPreview());
				intent.putExtra("author", feed.getAuthor());
				intent.putExtra("category", feed.getCategory());
				intent.putExtra("updated", feed.getUpdated());
				intent.putExtra("rating", feed.getRating());
				intent.putExtra("size", feed.getSize());
				intent.putExtra("description", feed.getDescription());
				intent.putExtra("downloads", feed.getDownloads());
		    	startActivity(intent);
		    	canStartDownload = false;
			}
    	}
	}

    private boolean canStartDownload = true;
    
    /**
     * Shows the footer spinner, expands the footer, and then posts LoadFinishedRunnable to the
     * main-thread handler after 100 ms.
     */
    final void showFooterLoading() {
    	final View progressbar = onlineFooterView.findViewById(R.id.progressbar);
    	progressbar.setVisibility(View.VISIBLE);
    	setViewHeight(onlineFooterView, LayoutParams.WRAP_CONTENT);

        handler.postDelayed(new LoadFinishedRunnable(XWMainActivity.this), 100);
    	
    }

    /**
     * Stops early when there is no counter view, when the current tab's adapter is null, or when
     * the online adapter has no widget list yet, even on the local tab. For example, a local tab
     * showing 20 of 57 sets the counter to "57", the grid footer to "20/57" and the online loading
     * text to the LoadingTxt string followed by "(20/57)".
     */
    final void updateCounter() {
    	if (counterView != null) {
    		
    		if (currentTab == LOCAL_TAB && localAdapter == null || currentTab == ONLINE_TAB && onlineAdapter == null) {
    			return;
    		}
    		
    		if (onlineAdapter.getWidgetList() == null) {
				return;
			}
    		int curSize = 0;
    		if (currentTab == LOCAL_TAB) {
				curSize = localAdapter.getCount();
			}
			else {
				curSize = onlineAdapter.getCount();
			}
			
    		int size = 0;
    		if (currentTab == LOCAL_TAB) {
    			size = localAdapter.getTotal();
			}
			else {
				size = onlineAdapter.getWidgetList().getSize();
			}
			counterView.setText("" + size);
			
			TextView textView = (TextView) localFooterView.findViewById(R.id.footer_text);
			textView.setText(curSize + "/" + size);
			loadingText.setText(getString(R.string.LoadingTxt) + "(" + curSize + "/" + size + ")");
		}
    }
    /**
     * Created while the activity is constructed, so posted runnables run on the main thread.
     */
    Handler handler = new Handler();
	SlidingMenu slidingMenu = null;
	// Handle the "catagory" menu
	private void initSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setBehindScrollScale(0);
		
		// SLIDING_WINDOW moves the whole window, action bar included, when the menu opens. This
		// needs the content view in place, which is why onCreate calls this after setContentView.
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		
		slidingMenu.setMenu(R.layout.main_slidemenu_layout);
		
		ChoicePair[] choicesArray = new ChoicePair[7];
		String[] catagaryArray = getResources().getStringArray(R.array.xwidget_catagary);
		
		int catagaryIndex = 0;
		choicesArray[catagaryIndex] = new ChoicePair(getString(R.string.category_all), -1, -1);
		catagaryIndex++;
		choicesArray[catagaryIndex] = new ChoicePair(catagaryArray[0], 2, 2);
		catagaryIndex++;
		choicesArray[catagaryIndex] = new ChoicePair(catagaryArray[1], 6, 6);
		catagaryIndex++;
		choicesArray[catagaryIndex] = new ChoicePair(catagaryArray[2], 7, 7);
		catagaryIndex++;
		choicesArray[catagaryIndex] = new ChoicePair(catagaryArray[3], 8, 8);
		catagaryIndex++;
		choicesArray[catagaryIndex] = new ChoicePair(catagaryArray[4], 9, 9);
		catagaryIndex++;
		choicesArray[catagaryIndex] = new ChoicePair(catagaryArray[5], 10, 10);
		catagaryIndex++;
		
		ListView catagoryList = (ListView) slidingMenu.getMenu().findViewById(R.id.categoryListView);
		final WidgetListAdapter adapter = new WidgetListAdapter(this, this, android.R.layout.simple_list_item_1, android.R.id.text1, choicesArray, choicesArray);
		// Each time the menu opens, DataSetChangeListener is given the category adapter so it can
		// refresh it.
		slidingMenu.setOnOpenListener(new DataSetChangeListener(this, adapter));
		catagoryList.setAdapter(adapter);
		catagoryList.setOnItemClickListener(new WidgetItemClickListener(this, choicesArray, adapter));
	}
	/**
	 * Builds the pages only when the layout contains mainViewPager. The online list is created in
	 * code, the local page is inflated from a layout, and both go to MainPagerAdapter in the order
	 * of the ONLINE_TAB and LOCAL_TAB indexes.
	 */
	@SuppressWarnings("deprecation")
	
	@Override
	public void onInitViews() {
		super.onInitViews();
		mainViewPager = (ViewPager) findViewById(R.id.mainViewPager);
		
		counterView = (TextView) findViewById(R.id.counterView);
		
		if (mainViewPager != null) {
			//Tab: Init the index of cursor
			cursorImage = (ImageView) findViewById(R.id.img_cursor);
			onlineTab = (TextView) findViewById(R.id.text_online);
			localTab = (TextView) findViewById(R.id.text_local);
			
			OnClickListener tabClickListener = new TabClickListener(this);
			onlineTab.setOnClickListener(tabClickListener);
			localTab.setOnClickListener(tabClickListener);
			
			ColorDrawable gray = new ColorDrawable(getResources().getColor(R.color.gray_line));
			 
			onlineListView = new ListView(this);
			onlineListView.setHeaderDividersEnabled(false);
			onlineListView.setBackgroundResource(R.color.silver_background);
			onlineListView.setDivider(gray);
			onlineListView.setDividerHeight(1);
			
			onlineListView.setOnItemLongClickListener(this);
			onlineListView.setOnItemClickListener(new ListItemClickListener(this));
			
			ViewGroup local = (ViewGroup) getLayoutInflater().inflate(R.layout.local_widget_layout_v2, null);
			
			localGridView = (GridView) local.findViewById(R.id.grid_template);
			localFooterView = (View) local.findViewById(R.id.footer_loading);
			
			// loadLocal later reaches into this empty view to show its progress spinner and
			// loading text.
			localGridView.setEmptyView(local.findViewById(R.id.empty));
			localGridView.setBackgroundResource(R.color.silver_white_background);
			localGridView.setOnItemLongClickListener(this);
			localGridView.setOnItemClickListener(new PositionClickListener(this));
			
			
			View search = (View) findViewById(R.id.search_btn);
			search.setOnClickListener(new VisibilityToggleListener(this));
			
			searchEdit = (EditText) findViewById(R.id.searchEdit);
			searchEdit.addTextChangedListener(new SearchTextWatcher(this));
			
			mainViewPager.setAdapter(new MainPagerAdapter(this, local));

			// The page listener gets the search button so it can change it when the page changes.
			mainViewPager.setOnPageChangeListener(new PageChangeListener(this, search));
			
			// Must run after onlineListView exists, because initViews adds the header and footer
			// to it.
			initViews();
		}
		
	}
	/**
	 * These also serve as pager page indexes; initViews passes LOCAL_TAB to setCurrentItem.
	 */
	private static final int ONLINE_TAB = 0;
	private static final int LOCAL_TAB = 1;
    /**
     * Records the group in WidgetManager and creates the local adapter only once, also using it as
     * the grid's scroll listener. While a refresh is running, the call only updates the counter.
     * Otherwise it clears the items, shows the spinner in the empty view and starts an async
     * refresh that ends in LocalRefreshRunnable.
     */
    public void loadLocal(int sort) {
    	WidgetManager.setCurrentGroup(sort);
		if (localAdapter == null) {
			localAdapter = new LocalWidgetAdapter(this, null);

			localAdapter.setListener(new ListLoadListener(this));
			
			localGridView.setAdapter(localAdapter);
			localGridView.setOnScrollListener(localAdapter);
		}
		updateCounter();
		
		if (!localAdapter.isRefreshing()) {
			localAdapter.clearItems();
			localGridView.getEmptyView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
			((TextView)localGridView.getEmptyView().findViewById(R.id.text)).setText(R.string.LoadingTxt);
			
			localAdapter.refreshAsync(sort, new LocalRefreshRunnable(this));
		}
	}
    
	/**
	 * Reloads the local grid with the group stored in WidgetManager.
	 */
	public void refreshLocal() {
    	loadLocal(WidgetManager.getCurrentGroup());
	}

	/**
	 * Opens the context menu for the view with id layout; the chosen item is handled in
	 * onContextItemSelected.
	 */
	public void imageMenuClicked(View v) {
		View menuView = findViewById(R.id.layout);
		openContextMenu(menuView);
	}
	
	public void MoreAppClicked(View v){
		XWLib.openUrl(this, "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
	}
	
	/**
	 * Returns at once if overlays are already allowed. Otherwise PermissionDialogClickListener
	 * handles the OK button, and the result comes back through onActivityResult.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void requestOverlayPermission() {
		if (XWLib.canDrawOverlays(this.getApplicationContext())) {
			return;
		}

		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name)
			.setMessage(R.string.request_popup_win_permission)
			.setPositiveButton(R.string.OK, new PermissionDialogClickListener(this))
			.show();
	}
	
    /**
     * The header and footer are added before setAdapter, because older ListView versions accept
     * header and footer views only before an adapter is set.
     */
    private void initViews() {
    	LayoutInflater inflater = getLayoutInflater();
    	
    	onlineHeaderView = inflater.inflate(R.layout.webwidgetlist_header, null);
    	onlineFooterView = inflater.inflate(R.layout.webwidgetlist_footer, null);
    	onlineHeaderView2 = inflater.inflate(R.layout.webwidgetlist_header, null);
    	onlineFooterView.findViewById(R.id.layout).setVisibility(View.GONE);
    	
    	onlineFooterView.setOnClickListener(new FooterClickListener(this));
    	
    	loadingText = (TextView) onlineFooterView.findViewById(R.id.text1);
    	headerText = (TextView) onlineHeaderView.findViewById(R.id.textView2);
    	getOnlineList().setOnScrollListener(new EndOfListScrollListener(this));
    	getOnlineList().addHeaderView(onlineHeaderView);
    	getOnlineList().addFooterView(onlineFooterView);
    	
    	onlineAdapter = new WebWidgetAdapter(this);
    	 setOnlineAdapter(onlineAdapter);
    	//Open from WidgetConfig Actvitity
    	appWidgetId = getIntent().getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
    	if(appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID){
			refreshOnlineDefault();
		}else{
	    	//Show local tab before load
			mainViewPager.setCurrentItem(LOCAL_TAB);
		}
    }
    
    private void refreshOnlineDefault() {
        loadOnline(true);
	}
	public void exitApp(){
		finish();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
        XWLib.isDirty = true;

        setContentView(R.layout.xwmainactivity);

        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.main_title_background));
        bar.setIcon(R.drawable.icon);
        bar.setHomeButtonEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
        // The action bar's up button becomes the slide-menu button; appcompat's action bar has no
        // home view to change.
        bar.setHomeAsUpIndicator(R.drawable.slidemenu_button);
        
		XWLib.lastSkinIndex = 1;
        
		XWLib.ensureDirectories();

        initSlidingMenu();
        registerPackageReceiver();
    	try {
            Class<?> cls = WindowManager.LayoutParams.class;
            Field obj = cls.getField("FLAG_NEEDS_MENU_KEY");
            int layoutFlag = obj.getInt(null);
			this.getWindow().addFlags(layoutFlag);
        } catch (NoSuchFieldException e) {
            // Ignore
        } catch (IllegalAccessException e) {
            // Ignore
        }
        
        if (XWLib.isFirstRun) {
        	this.startActivity(new Intent(this, XWInfoActivity.class));
		}
        XWLib.isFirstRun = false;
        PreferenceUtil.putBoolean(this, "isFirstRun", false);
        checkUpdate(false);
        requestOverlayPermission();
    }

   
    /**
     * One receiver is registered twice on the application context, once for the two app-defined
     * actions and once for package events. The second filter carries the "package" data scheme.
     * Because the application context outlives this activity, onDestroy must unregister the
     * receiver, and one unregisterReceiver call removes both filters.
     */
    public void registerPackageReceiver() {
		IntentFilter filter = new IntentFilter("com.veldavel.xsprite_pro.widgetInstallComplete");
		filter.addAction("com.veldavel.xsprite_pro.reloadWidget");
		// Package broadcasts carry a package: data URI, so they need a filter of their own.
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		packageFilter.addDataScheme("package");
		
		packageReceiver = new MainHolder(this);
		this.getApplicationContext().registerReceiver(packageReceiver, filter);
		this.getApplicationContext().registerReceiver(packageReceiver, packageFilter);
	}

	@TargetApi(23)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_OVERLAY) {
	        if (!XWLib.canDrawOverlays(this.getApplicationContext())) {
	            // Handle permission denied.
	        	Toast.makeText(this, getString(R.string.request_popup_win_permission), Toast.LENGTH_SHORT).show();
	        }
		}
	}

	/**
	 * Static, so any activity can show it. The title is the confirm string followed by the quoted
	 * display name and "?", as in Confirm "Clock"?. The message naming the package and its skin
	 * count appears only when the entry has a packageContext. OK goes to ConfirmClickListener
	 * together with the refresh runnable.
	 */
	public static void showDeleteDialog(final Activity activity, final WidgetInfo info, Runnable refreshListener) {
		Builder builder = new AlertDialog.Builder(activity);
        
        builder.setIcon(R.drawable.icon);
        
        String titleStrFormat = activity.getResources().getString(R.string.comfireDeleteWidget);
		String titleStr = titleStrFormat + " \"" + info.getDisplayName() + "\"?";
		builder.setTitle(titleStr);
		
		if (info.packageContext != null) {
			builder.setMessage(activity.getString(R.string.comfireDeleteWidgetMsg, info.packageContext.getPackageName(), "" + WidgetManager.getDefaultInstance().countSkinsInPackage(info.packageContext.getPackageName())));
		}
        
        builder.setPositiveButton(activity.getResources().getString(R.string.OK), new ConfirmClickListener(info, refreshListener));
        builder.setNegativeButton(activity.getResources().getString(R.string.Cancel), new DismissClickListener());
        
        AlertDialog ad = builder.create();
        ad.show();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case R.id.action_online_sort:
			case R.id.action_local_sort:
			    onPrepareOptionsMenu(optionsMenu);
				break;
			case R.id.local_sort_title:
			case R.id.local_sort_modify_time:
				int sort = 0;
				if (id == R.id.local_sort_title) {
					sort = 2;
				}
				
				// The sort code is saved and the page reloaded only when it changes, so picking
				// the current sort again does nothing.
				if (XWLib.localWidgetListSortType != sort) {
					XWLib.localWidgetListSortType = sort;
					PreferenceUtil.putInt(this.getApplicationContext(), "localWidgetListSortType", XWLib.localWidgetListSortType);
					
					localAdapter.loadPage(XWLib.localWidgetListSortType);
					onPrepareOptionsMenu(optionsMenu);
				}
				break;
			case R.id.online_sort_download:
			case R.id.online_sort_rating:
			case R.id.online_sort_title:
			case R.id.online_sort_modify_time:
				int sortType = 0;
				switch (id) {
				case R.id.online_sort_download:
					sortType = 2;
					break;
				case R.id.online_sort_rating:
					sortType = 3;
					break;
				case R.id.online_sort_title:
					sortType = 1;
					break;
				default:
					sortType = 0;
					break;
				}
				
				setOnlineSortType(sortType);
				break;
			case R.id.action_clear_cache:
			    //1. clear the online list.
				final PagedFilterList widgetList = new PagedFilterList();
				onlineAdapter.setWidgetList(widgetList);
				onlineAdapter.notifyDataSetChanged();
				
				//2. delete template cache directory.
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					//如果XML存在，先删除
					String path = XWLib.getAppCacheDir() + "widgets.xml";
					File f = new File(path);
					if (f.exists()) {
						f.delete();
					}
					
					path = XWLib.getAppCacheDir() + "imgs/";
					f = new File(path);
					if (f.exists()) {
						FileUtils.deleteDirectory(f);
					}
					
					//如果有xwp存在，全部删除
					path = XWLib.getAppCacheDir();
					f = new File(path);
					if (f.exists()) {
						FileUtils.deleteFilesWithExtension(f, ".xwp");
					}
					
					// Recreates the cache directories that were just deleted before the online
					// reload writes to them.
					XWLib.ensureDirectories();
				}
				refreshOnlineDefault();
				WebImageView.clearCache();
				break;
			case R.id.action_refresh:
				if (currentTab == LOCAL_TAB) {
		        	// The local cache is cleared on a background task, and RefreshRunnable reloads
		        	// the grid afterwards.
		        	LocalWidgets.clearCacheAsync(new RefreshRunnable(this));
				}
				else if (currentTab == ONLINE_TAB) {
					loadOnline(true);
				}
				break;
			case R.id.action_disable_widgets_menu:
				XWLib.stopAllFloatingServices();
				break;
			case R.id.action_enaled_log:
				boolean isEnabled = false;
				if (!XWLib.isLogEnabled) {
					isEnabled = true;
				}
				XWLib.isLogEnabled = isEnabled;
				PreferenceUtil.putBoolean(this.getApplicationContext(), "isEnabledLog", XWLib.isLogEnabled);
				break;
			case R.id.action_check_update:
				checkUpdate(true);
				break;
			case R.id.action_use_local_lang: {
				boolean isLocalLang = false;
				if (!XWLib.isUseLocalLang) {
					isLocalLang = true;
				}
				XWLib.isUseLocalLang = isLocalLang;
				PreferenceUtil.putBoolean(this.getApplicationContext(), "isUseLocalLang", XWLib.isUseLocalLang);
				//所有widgets界面重绘
				WidgetManager.getInstance(this.getApplicationContext()).updateAllWidgets();
				
				if (XWLib.isUseLocalLang) {
					XWLib.showAlert(this, getString(R.string.use_local_lang_alert));
				}
				}
				break;
			// Turning this option off also sets XWLib.isTouchEnabled to true; that value is not
			// saved to preferences.
			case R.id.only_display_on_homescreen: {
				boolean displayOnHomescreen = false;
				if (!XWLib.isOnlyDisplayOnHomescreen) {
					displayOnHomescreen = true;
				}
				XWLib.isOnlyDisplayOnHomescreen = displayOnHomescreen;
				PreferenceUtil.putBoolean(this.getApplicationContext(), "isOnlyDisplayOnHomescreen", XWLib.isOnlyDisplayOnHomescreen);
				if (!XWLib.isOnlyDisplayOnHomescreen) {
					XWLib.isTouchEnabled = true;
				}
				}
				break;
			case R.id.action_about:
				this.startActivity(new Intent(this.getApplicationContext(), XWAboutActivity.class));
				break;
			case R.id.action_info:
				this.startActivity(new Intent(this.getApplicationContext(), XWInfoActivity.class));
				break;
			case R.id.action_exit:
				exitApp();
				break;
			default:
				return false;
		}
		return true;
	}

	/**
	 * The argument is the online sort code. It is a no-op when the code is unchanged; otherwise it
	 * saves the code and re-sorts the list already loaded, without fetching it again.
	 */
	private void setOnlineSortType(int refreshCurrentPage) {
		if (XWLib.onlineWidgetListSortType != refreshCurrentPage) {
			XWLib.onlineWidgetListSortType = refreshCurrentPage;
			PreferenceUtil.putInt(this.getApplicationContext(), "onlineWidgetListSortType", XWLib.onlineWidgetListSortType);
			
			if(onlineAdapter != null && onlineAdapter.getWidgetList() != null){
				onlineAdapter.getWidgetList().sortBy(refreshCurrentPage);
				onlineAdapter.notifyDataSetChanged();
			}
		}
	}

	@SuppressLint("NewApi") 
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        
		// Kept for onKeyUp and for the sort cases of onContextItemSelected, which pass it to
		// onPrepareOptionsMenu.
		optionsMenu = menu;
		
		if (Build.VERSION.SDK_INT >= 14) {
			ViewConfiguration.get(this.getApplicationContext()).hasPermanentMenuKey();
		}
		menu.findItem(R.id.action_more).setVisible(true);
		return true;
    }

	@Override
	protected void onDestroy() {
		unregisterPackageReceiver();
		
		WidgetManager.getInstance(getApplicationContext()).clearWidgetList();
		super.onDestroy();
	}


	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		if (parent == onlineListView) {
			return false;
		}
		else {
			showItemMenu(position);
			
			return true;
		}
	}
	
	/**
	 * A second unregisterReceiver call for the same receiver throws IllegalArgumentException, so
	 * the flag keeps this to one call.
	 */
	public void unregisterPackageReceiver() {
		if (!isDestroyed ) {
			isDestroyed  = true;

	    	this.getApplicationContext().unregisterReceiver(packageReceiver);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	// Open the "more" menu on the menu key
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			optionsMenu.performIdentifierAction(R.id.action_more, 0);
			return true;
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		int id = item.getItemId();
		
		switch (id) {
	        case android.R.id.home:
	        	slidingMenu .toggle();
	        	break;
	        case R.id.action_open_editor: 
		    	Intent intent = new Intent(this, XWidgetEditorActivity.class);
		    	startActivity(intent);
	        	break;
	        default:
	        	 return onContextItemSelected(item);
		}
        return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menu != null) {
			if (currentTab == LOCAL_TAB) {
				menu.findItem(R.id.local_sort_modify_time).setChecked(XWLib.localWidgetListSortType == 0);
				menu.findItem(R.id.local_sort_title).setChecked(XWLib.localWidgetListSortType == 2);
				menu.findItem(R.id.action_local_sort).setVisible(true);
				menu.findItem(R.id.action_online_sort).setVisible(false);
			}
			else {
				menu.findItem(R.id.online_sort_modify_time).setChecked(XWLib.onlineWidgetListSortType == 0);
				menu.findItem(R.id.online_sort_title).setChecked(XWLib.onlineWidgetListSortType == 1);
				menu.findItem(R.id.online_sort_download).setChecked(XWLib.onlineWidgetListSortType == 2);
				menu.findItem(R.id.online_sort_rating).setChecked(XWLib.onlineWidgetListSortType == 3);
				
				menu.findItem(R.id.action_local_sort).setVisible(false);
				menu.findItem(R.id.action_online_sort).setVisible(true);
			}
			
			menu.findItem(R.id.action_disable_widgets_menu);
			menu.findItem(R.id.action_enaled_log).setChecked(XWLib.isLogEnabled);
			menu.findItem(R.id.action_use_local_lang).setChecked(XWLib.isUseLocalLang);
			menu.findItem(R.id.only_display_on_homescreen).setChecked(XWLib.isOnlyDisplayOnHomescreen);

			return super.onPrepareOptionsMenu(menu);
		}
		
		return false;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		currentTab = savedInstanceState.getInt("index");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("index", currentTab);
		
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	
	/**
	 * 在线列表加载完成时处理。
	 */
	void onOnlineListLoaded(PagedFilterList widgetList) {
		if (widgetList != null && widgetList.getPageEnd() > 0) {
			onlineAdapter.setWidgetList(widgetList);

			onlineAdapter.getWidgetList().sortBy(XWLib.onlineWidgetListSortType);
			onlineAdapter.notifyDataSetChanged();
			updateCounter();
			
			// With more items than one page, the footer is shown and hasMoreOnline is set to
			// true. Otherwise the footer is hidden and the flag is set to false.
			if (widgetList.getSize() > widgetList.getPageSize()) {
				this.hasMoreOnline  = true;
				onlineFooterView.findViewById(R.id.layout).setVisibility(View.VISIBLE);
				onlineFooterView.setVisibility(View.VISIBLE);
			}
			else {
				this.hideOnlineHeader();

				this.hasMoreOnline  = false;
			}
		}
	}
	
	public ListView getOnlineList(){
		return this.onlineListView;
	}
}
