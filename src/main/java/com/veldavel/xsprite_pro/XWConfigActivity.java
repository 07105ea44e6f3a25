/*
 * Lets the user choose a widget skin for one home-screen app widget id, from a pager with a local
 * grid page and an online list page, plus a left sliding category menu, a search field and an
 * options menu. onCreate reads the widget id from the launch extras, finishes at once if it is not
 * positive, and otherwise presets a cancel result, builds the menu, registers a broadcast receiver
 * and starts an update check. onInitViews builds the list and grid and then calls initViews, which
 * adds the online header and footer and starts the first local load. Choosing a local entry writes
 * its folder name into the per-widget preference file "widget" plus the id, broadcasts an update
 * to the widget's provider class and finishes. The shared field tabIndex (0 local, 1 online)
 * decides which adapter feeds the counter text, which sort submenu is shown and what refresh does,
 * while the sort orders live in XWLib statics and are persisted through PreferenceUtil.
 */
package com.veldavel.xsprite_pro;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.veldavel.xsprite_pro.app.ChoicePair;
import com.veldavel.xsprite_pro.app.LocalWidgets;
import com.veldavel.xsprite_pro.app.WidgetInfo;
import com.veldavel.xsprite_pro.app.WidgetManager;
import com.veldavel.xsprite_pro.app.XWMainActivity;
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

/**
 * Also serves as the long-click listener for both the online list and the local grid;
 * onItemLongClick tells them apart by comparing the parent with onlineListView.
 */
public class XWConfigActivity extends BaseActivity
        implements AdapterView.OnItemLongClickListener {
    ViewPager mainViewPager;
    LocalWidgetAdapter localAdapter;
    public WebWidgetAdapter onlineAdapter;

    ListView onlineListView;
    GridView localGridView;
    protected ImageView cursorView;
    TextView onlineTab;
    TextView localTab;
    /**
     * 0 while the local page is current and 1 for the online page; saved in onSaveInstanceState
     * and read back in onRestoreInstanceState.
     */
    int tabIndex;
    /**
     * Read from the "selectWidget" extra; while true, neither onCreate nor setCancelResult sets a
     * cancel result.
     */
    boolean selectWidgetMode;
    View footerLoadingView;
    EditText searchEdit;
    Menu optionsMenu;
    /**
     * The online footer, header and spare header are each inflated from a layout; the footer and
     * header are then added to onlineListView in initViews.
     */
    public View onlineFooterView;
    public View onlineHeaderView;
    public View spareHeaderView;
    private TextView headerText;
    private TextView loadingText;
    private TextView counterView;
    boolean refreshing;
    private boolean awaitingResult = true;
    private long lastActionTime = 0;
    /**
     * Starts as the framework's invalid id and is replaced by the launch extra or the saved state;
     * every per-widget preference file name is built from it.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    public String pendingString = null;
    public String pendingQuery = null;
    public int pendingResult = -1;
    int pageIndex = 0;
    /**
     * Set by showOnlineWidgets: true once the loaded list fits in a single page.
     */
    boolean noMorePages = false;
    Thread loaderThread = null;
    public Intent launchIntent = null;
    private boolean searchActive = false;
    /**
     * Starts true so unregisterInstallReceiver does nothing until registerInstallReceiver has run.
     */
    private boolean receiverUnregistered = true;
    private BroadcastReceiver installReceiver;
    /**
     * Created when the activity object is built, so its posted tasks run on that thread's looper,
     * the UI thread.
     */
    Handler uiHandler = new Handler();
    SlidingMenu slidingMenu = null;
    /**
     * Ignores a null list or one whose getPageEnd() is 0, so an empty result leaves the current
     * content in place. Otherwise the list is installed and re-sorted by the saved online sort
     * type. The footer shows only when the full size exceeds one page: size 45 with page size 20
     * shows it and clears noMorePages, while size 15 hides it and sets noMorePages.
     */
    void showOnlineWidgets(PagedFilterList pagedFilterList) {
        if (pagedFilterList != null && pagedFilterList.getPageEnd() > 0) {
            onlineAdapter.setWidgetList(pagedFilterList);
            onlineAdapter.getWidgetList().sortBy(XWLib.onlineWidgetListSortType);
            onlineAdapter.notifyDataSetChanged();
            if (pagedFilterList.getSize() > pagedFilterList.getPageSize()) {
                noMorePages = false;
                onlineFooterView.findViewById(R.id.layout).setVisibility(View.VISIBLE);
                Log.d("XWConfigActivity", "show footer layout");
                onlineFooterView.setVisibility(View.VISIBLE);
            } else {
                hideFooter();
                noMorePages = true;
            }
            updateCounterText();
        }
    }

    /**
     * Returns at once while the adapter is still loading, so repeated taps never start overlapping
     * refreshes. Otherwise it shows the header with its progress bar and "refreshing" text, hides
     * the footer and hands two callback objects to onlineAdapter.refresh.
     */
    void refreshOnlineList(boolean directly, int sourceVersion) {
        if (onlineAdapter.isLoading()) {
            return;
        }
        refreshing = true;
        onlineHeaderView.setVisibility(View.VISIBLE);
        onlineHeaderView.findViewById(R.id.layout).setVisibility(View.VISIBLE);
        onlineHeaderView.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
        headerText.setText(R.string.refreshing);
        // hide footer
        hideFooter();
        // hideHeader shrinks the header to one pixel, so its height must be restored to wrap its
        // content before it can be seen again.
        setViewHeight(onlineHeaderView, ViewGroup.LayoutParams.WRAP_CONTENT);
        onlineAdapter.refresh(directly, sourceVersion, new ConfigDownloadTask(this), new ConfigRefreshTask(this));
    }

    /**
     * forceUpdate is false for the automatic check in onCreate and true for the menu's
     * check-update item.
     */
    private void checkUpdate(boolean forceUpdate) {
        new UpdateTask(this, forceUpdate).execute();
    }

    /**
     * The flag is passed as refreshOnlineList's directly argument; the source version always comes
     * from WidgetManager.
     */
    void reloadList(boolean showHeader) {
        refreshOnlineList(showHeader, WidgetManager.getSourceVersion());
    }

    /**
     * Sort values 0 to 3 come from the menu: modify time, title, downloads and rating. Picking the
     * current value does nothing; a new one is stored in XWLib, persisted under
     * "onlineWidgetListSortType" and applied to the loaded list, if there is one.
     */
    private void setOnlineSortType(int sort) {
        if (XWLib.onlineWidgetListSortType == sort) {
            return;
        }
        XWLib.onlineWidgetListSortType = sort;
        PreferenceUtil.putInt(getApplicationContext(), "onlineWidgetListSortType", XWLib.onlineWidgetListSortType);
        if (onlineAdapter != null && onlineAdapter.getWidgetList() != null) {
            onlineAdapter.getWidgetList().sortBy(sort);
            onlineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs last in onInitViews, because it needs the onlineListView created there.
     */
    private void initViews() {
        // Inflated without a parent, so these views carry no layout params until the list lays
        // them out, and setViewHeight does nothing to them before that.
        onlineHeaderView = getLayoutInflater().inflate(R.layout.webwidgetlist_header, null);
        onlineFooterView = getLayoutInflater().inflate(R.layout.webwidgetlist_footer, null);
        spareHeaderView = getLayoutInflater().inflate(R.layout.webwidgetlist_header, null);

        // The footer's inner layout stays hidden until showOnlineWidgets finds more than one page
        // of entries.
        onlineFooterView.findViewById(R.id.layout).setVisibility(View.GONE);
        onlineFooterView.setOnClickListener(new ConfigRefreshListener(this));
        loadingText = (TextView) onlineFooterView.findViewById(R.id.text1);

        headerText = (TextView) onlineHeaderView.findViewById(R.id.textView2);
        getOnlineListView().setOnScrollListener(new ConfigScrollListener(this));
        // The header and footer are added before setAdapter in the next lines; on older Android
        // versions a header added after the adapter is rejected. The header takes list position 0,
        // which onOnlineItemClick relies on.
        getOnlineListView().addHeaderView(onlineHeaderView);
        getOnlineListView().addFooterView(onlineFooterView);
        onlineAdapter = new WebWidgetAdapter(this);
        setListViewAdapter(onlineAdapter);

        // Starts the first local load using the group currently stored in WidgetManager.
        loadDefaultLocalWidgets();
    }

    /**
     * Works only when the counter view exists, the current tab's adapter exists and the online
     * list is loaded. current is the number of items the current tab's adapter holds and total is
     * the full count: local total from localAdapter.getTotal(), online total from the list's
     * getSize(). With 20 of 45 loaded, the counter shows "45", the local footer "20/45" and the
     * online footer the loading text followed by "(20/45)".
     */
    final void updateCounterText() {
        if (counterView != null && (tabIndex != 0 || localAdapter != null)
                && (tabIndex != 1 || onlineAdapter != null)
                && onlineAdapter.getWidgetList() != null) {
            int current, total;
            if (tabIndex == 0) {
                current = localAdapter.getCount();
            } else {
                current = onlineAdapter.getCount();
            }
            if (tabIndex == 0) {
                total = localAdapter.getTotal();
            } else {
                total = onlineAdapter.getWidgetList().getSize();
            }

            counterView.setText(total + "");


            ((TextView) footerLoadingView.findViewById(R.id.footer_text)).setText(current + "/"
                    + total);
            loadingText.setText(getString(R.string.LoadingTxt) + "(" + current + "/" + total + ")");
        }
    }

    /**
     * Shows the footer's progress bar and then, 200 ms later on the UI handler, runs
     * ConfigLoadFinishedTask.
     */
    final void showFooterLoading() {
        onlineFooterView.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        setViewHeight(onlineFooterView, ViewGroup.LayoutParams.WRAP_CONTENT);
        uiHandler.postDelayed(new ConfigLoadFinishedTask(this), 200);
    }

    private void reloadOnlineList() {
        reloadList(false);
    }


    /**
     * SLIDING_WINDOW attaches the menu to the whole window, so it slides over the action bar too,
     * and TOUCHMODE_MARGIN means only a swipe from the screen edge opens it.
     */
    private void initSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setBehindScrollScale(0.0f);
        slidingMenu.attachToActivity(this,
                SlidingMenu.SLIDING_WINDOW);
        slidingMenu.setMenu(R.layout.main_slidemenu_layout);
        ChoicePair[] choicePairs;
        String[] catagaries = getResources().getStringArray(R.array.xwidget_catagary);
        // Each entry pairs a label with two numbers. The last two are not in array order: the
        // second category gets 3 and 2 and the third gets 2 and 1, so reordering the string array
        // changes which numbers each label sends.
        choicePairs = new ChoicePair[]{
                new ChoicePair(getString(R.string.category_all), 0, -1),
                new ChoicePair(catagaries[0], 1, 0), new ChoicePair(catagaries[1], 3, 2),
                new ChoicePair(catagaries[2], 2, 1),};



        ListView categoryListView = (ListView) slidingMenu.getMenu().findViewById(R.id.categoryListView);
        ConfigPaletteAdapter paletteAdapter = new ConfigPaletteAdapter(this, this,
                android.R.layout.simple_list_item_1, android.R.id.text1, choicePairs,
                choicePairs);

        // Refreshes the palette adapter whenever the menu opens, so its check marks follow the
        // current state.
        slidingMenu.setOnOpenListener(new ConfigAdapterRefresher(this, paletteAdapter));
        categoryListView.setAdapter(paletteAdapter);
        categoryListView.setOnItemClickListener(new ConfigItemClickListener(this, choicePairs,
                paletteAdapter));
    }

    public void MoreAppClicked(View view) {
        XWLib.openUrl(this, "https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
    }

    /**
     * A height of 0 is turned into 1, so a caller asking for zero gets a one-pixel view, while
     * negative constants such as WRAP_CONTENT pass through unchanged. A view without layout params
     * is left alone.
     */
    public void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.height = height == 0 ? 1 : height;
        view.setLayoutParams(lp);
        view.requestLayout();
    }

    /**
     * Entries with a null or empty folder name are ignored, and the activity stays open.
     */
    protected void onLocalItemClick(AdapterView parent, View itemView, int position, long id) {
        awaitingResult = false;
        WidgetInfo info = localAdapter.getEntry(position);
        String folderName = info.folderName;
        if (folderName != null && !"".equals(folderName)) {
            // Per-widget settings go to a preference file named "widget" plus the id, for example
            // "widget37". createNew is set to true here, and the broadcast below tells the
            // provider to update the widget.
            PreferenceUtil.putFileString("widget" + appWidgetId, getApplicationContext(),
                    "folderName", folderName);
            PreferenceUtil.putFileBoolean("widget" + appWidgetId, getApplicationContext(),
                    "createNew", true);
            Log.i("XWConfigActivity", "folderName = " + folderName);
            Intent intent = new Intent("com.veldavel.xsprite_pro.XWAction");
            intent.putExtra("com.veldavel.xsprite_pro.NEED_UPDATE_WIDGET", true);
            intent.putExtra("appWidgetId", appWidgetId);
            intent.putExtra("onlyCreateDefWidget", false);

            Log.d("XWConfigActivity", "packageContext=" + info.packageContext);
            if (info.packageContext != null) {
                PreferenceUtil.putFileString("widget" + appWidgetId, getApplicationContext(),
                        "packageName", info.packageContext.getPackageName());
                intent.putExtra("packageName", info.packageContext.getPackageName());
            }

            // The broadcast is made explicit by naming the provider class that AppWidgetManager
            // reports for this widget id, so only that receiver gets it.
            intent.setClassName(
                    getApplicationContext(),
                    AppWidgetManager.getInstance(getApplicationContext())
                            .getAppWidgetInfo(appWidgetId).provider.getClassName());
            getApplicationContext().sendBroadcast(intent);

            // RESULT_OK with the widget id tells the host app that configuration succeeded and the
            // widget should be kept.
            Intent i = new Intent();
            i.putExtra("appWidgetId", appWidgetId);
            setResult(RESULT_OK, i);

            closeActivity();
        }
    }

    public void setListViewAdapter(ListAdapter adapter) {
        onlineListView.setAdapter(adapter);
    }

    /**
     * Position 0 is the header view, so tapping it reloads the list with the header shown.
     */
    protected void onOnlineItemClick(ListView parent, View itemView, int position, long id) {
        if (position == 0) {
            reloadList(true);
            return;
        }
        // Header views are subtracted to turn the list position into an adapter index. The "id"
        // extra uses position minus 1, which gives the same value only while the list has exactly
        // one header.
        FeedItem item = onlineAdapter.getWidget(position - getOnlineListView().getHeaderViewsCount());
        if (item != null && item.getTitle() != null) {
            Intent intent = new Intent(this, DownloadWidgetActivity.class);
            intent.putExtra("activity", true);
            intent.putExtra("id", position - 1);
            intent.putExtra("title", item.getTitle());
            intent.putExtra("link", item.getLink());
            intent.putExtra("img", item.getImage());
            intent.putExtra("author", item.getAuthor());
            intent.putExtra("category", item.getCategory());
            intent.putExtra("updated", item.getUpdated());
            intent.putExtra("rating", item.getRating());
            intent.putExtra("size", item.getSize());
            intent.putExtra("description", item.getDescription());
            intent.putExtra("downloads", item.getDownloads());
            startActivity(intent);
            // Only a tap on an entry with a title opens DownloadWidgetActivity; such a tap does
            // not finish this activity.
            awaitingResult = false;
        }
    }

    /**
     * The adapter is created and wired to the grid only once, on the first call. Later calls reuse
     * it: they clear its items, show the empty view's progress and loading text, and start
     * refreshAsync with a callback that checks the empty state.
     */
    public void loadLocalWidgets(int sort) {
        WidgetManager.setCurrentGroup(sort);
        if (localAdapter == null) {
            localAdapter = new LocalWidgetAdapter(this, null);
            localAdapter.setListener(new ConfigPageStateListener(this));
            localGridView.setAdapter((localAdapter));
            // The adapter itself is the grid's scroll listener.
            localGridView.setOnScrollListener(localAdapter);
        }
        updateCounterText();
        localAdapter.clearItems();
        localGridView.getEmptyView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
        ((TextView) localGridView.getEmptyView().findViewById(R.id.text))
                .setText(R.string.LoadingTxt);
        localAdapter.refreshAsync(sort, new ConfigEmptyStateChecker(this));
    }

    /**
     * Rebinds the widget to another local skin. The stored bound width and height are read first,
     * because the widget is then removed and its preference file deleted; they are written back
     * afterwards so the widget's size survives the reset.
     */
    protected void bindLocalWidget(AdapterView parent, View itemView, int position, long id) {
        WidgetManager widgetManager = WidgetManager.getInstance(getApplicationContext());
        WidgetInfo info = localAdapter.getEntry(position);
        String folderName = info.folderName;

        if (folderName != null && !"".equals(folderName)) {

            int boundWidth = PreferenceUtil.getFileInt("widget" + appWidgetId,
                    getApplicationContext(), "boundWidth", 0);
            int boundHeight = PreferenceUtil.getFileInt("widget" + appWidgetId,
                    getApplicationContext(), "boundHeight", 0);
            widgetManager.removeWidget(appWidgetId);

            // The shared_prefs folder sits beside the files folder inside the app's data folder,
            // so for id 37 this is shared_prefs/widget37.xml.
            File desktopFile = new File(getApplicationContext().getFilesDir().getParentFile()
                    .getPath() + "/shared_prefs", "widget" + appWidgetId + ".xml");
            if (desktopFile.exists()) {
                desktopFile.delete();
            }

            PreferenceUtil.putFileString("widget" + appWidgetId, getApplicationContext(),
                    "folderName", folderName);
            PreferenceUtil.putFileBoolean("widget" + appWidgetId, getApplicationContext(),
                    "createNew", true);
            PreferenceUtil.putFileInt("widget" + appWidgetId, getApplicationContext(), "boundWidth",
                    boundWidth);
            PreferenceUtil.putFileInt("widget" + appWidgetId, getApplicationContext(),
                    "boundHeight", boundHeight);

            PreferenceUtil.putFileBoolean("widget" + appWidgetId, getApplicationContext(),
                    "isHotspotsInited", true);

            // finish() only schedules the activity's teardown, so the broadcast below is still
            // built and sent. Unlike onLocalItemClick, this path sets no result of its own.
            closeActivity();

            Intent intent2 = new Intent("com.veldavel.xsprite_pro.XWAction");
            intent2.putExtra("com.veldavel.xsprite_pro.NEED_UPDATE_WIDGET", true);
            intent2.putExtra("appWidgetId", appWidgetId);
            intent2.putExtra("onlyCreateDefWidget", false);
            if (info.packageContext != null) {
                PreferenceUtil.putFileString("widget" + appWidgetId, getApplicationContext(),
                        "packageName", info.packageContext.getPackageName());
                intent2.putExtra("packageName", info.packageContext.getPackageName());
            }

            intent2.setClassName(
                    getApplicationContext(),
                    AppWidgetManager.getInstance(getApplicationContext())
                            .getAppWidgetInfo(appWidgetId).provider.getClassName());
            getApplicationContext().sendBroadcast(intent2);

        }

    }

    /**
     * In select-widget mode the current result is left unchanged.
     */
    public void setCancelResult(int id) {
        Intent i = new Intent();
        i.putExtra("appWidgetId", id);
        if (!selectWidgetMode) {
            setResult(RESULT_CANCELED, i);
        }
    }

    @Override
    public void finish() {
        Log.d("XWConfigActivity", "finish");
        super.finish();
    }

    /**
     * Builds the online ListView in code and the local grid from an inflated layout. Both get this
     * activity as their long-click listener but different click listeners. initViews must come
     * last, because it adds the header and footer to the list created here.
     */
    @Override
    public void onInitViews() {
        super.onInitViews();
        counterView = (TextView) findViewById(R.id.counterView);

        mainViewPager = (ViewPager) findViewById(R.id.mainViewPager);
        cursorView = (ImageView) findViewById(R.id.img_cursor);
        localTab = (TextView) findViewById(R.id.text_local);
        onlineTab = (TextView) findViewById(R.id.text_online);


        findViewById(R.id.pagerTabLayout).setOnTouchListener(new ConfigTouchListener(this));

        ConfigTabClickListener itemClickListener = new ConfigTabClickListener(this);
        localTab.setOnClickListener(itemClickListener);
        onlineTab.setOnClickListener(itemClickListener);
        // One-pixel gray dividers between online rows.
        ColorDrawable dividerDrawable = new ColorDrawable(getResources().getColor(R.color.gray_line));
        onlineListView = new ListView(this);
        // 去掉header之间的分割线
        onlineListView.setHeaderDividersEnabled(false);
        onlineListView.setBackgroundResource(R.color.silver_background);

        onlineListView.setDivider(dividerDrawable);
        onlineListView.setDividerHeight(1);
        onlineListView.setOnItemClickListener(new ConfigListItemClickListener(this));
        onlineListView.setOnItemLongClickListener(this);
        ViewGroup localWidgetLayout = (ViewGroup) getLayoutInflater().inflate(
                R.layout.local_widget_layout_v2, null);
        localGridView = (GridView) localWidgetLayout.findViewById(R.id.grid_template);
        // The grid's empty view holds the progress bar and text that loadLocalWidgets turns on
        // while loading.
        localGridView.setEmptyView(localWidgetLayout.findViewById(R.id.empty));
        footerLoadingView = localWidgetLayout.findViewById(R.id.footer_loading);
        localGridView.setBackgroundResource(R.color.silver_white_background);
        localGridView.setOnItemLongClickListener(this);
        localGridView.setOnItemClickListener(new ConfigWidgetItemClickListener(this));
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchEdit.addTextChangedListener(new ConfigSearchWatcher(this));
        View searchBtn = findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(new ConfigToggleClickListener(this));
        // The pager gets the local layout and the search button; the page-change listener also
        // receives the search button.
        mainViewPager.setAdapter(new ConfigPagerAdapter(this, localWidgetLayout, searchBtn));
        mainViewPager.setOnPageChangeListener(new ConfigTabPageListener(this, searchBtn));

        initViews();

    }

    public void loadDefaultLocalWidgets() {
        loadLocalWidgets(WidgetManager.getCurrentGroup());
    }

    public void imageMenuClicked(View view) {
        openContextMenu(findViewById(R.id.layout));
    }

    /**
     * Hides both the footer's inner layout and the footer itself.
     */
    protected void hideFooter() {
        onlineFooterView.findViewById(R.id.layout).setVisibility(View.GONE);
        onlineFooterView.setVisibility(View.GONE);
    }

    /**
     * Besides hiding the header, shrinks it to one pixel; refreshOnlineList restores its height
     * before showing it again.
     */
    protected void hideHeader() {
        setViewHeight(onlineHeaderView, 1);
        onlineHeaderView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
        onlineHeaderView.findViewById(R.id.layout).setVisibility(View.GONE);
        onlineHeaderView.setVisibility(View.GONE);
    }

    public void closeActivity() {
        finish();
    }

    public ListView getOnlineListView() {
        return onlineListView;
    }

    /**
     * Registers one receiver under two filters: the app's own install and reload actions, and
     * package add, change, remove and replace events. Registration uses the application context,
     * so it outlives this activity until unregisterInstallReceiver runs in onDestroy.
     */
    public void registerInstallReceiver() {
        IntentFilter filter = new IntentFilter("com.veldavel.xsprite_pro.widgetInstallComplete");
        filter.addAction("com.veldavel.xsprite_pro.reloadWidget");
        // Package broadcasts carry a package: data URI, so they need a filter of their own.
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        packageFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        packageFilter.addDataScheme("package");
        installReceiver = new ConfigInstallReceiver(this);
        getApplicationContext().registerReceiver(installReceiver, filter);
        getApplicationContext().registerReceiver(installReceiver, packageFilter);
        receiverUnregistered = false;
    }

    /**
     * The flag is set before the call, so a second call does nothing even if the first one threw.
     * A single unregisterReceiver call removes both filter registrations.
     */
    public void unregisterInstallReceiver() {
        if (!receiverUnregistered) {
            receiverUnregistered = true;
            try {
                getApplicationContext().unregisterReceiver(installReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The window flags let the picker appear over the lock screen and dismiss the keyguard.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        XWLib.currentActivityType = 1;
        XWLib.isActivityStarted = true;

        android.support.v7.app.ActionBar ab = getSupportActionBar();

        ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_title_background));

        ab.setHomeButtonEnabled(true);
        ab.setIcon(R.drawable.icon);
        ab.setDisplayHomeAsUpEnabled(true);

        // The action bar's up button becomes the slide-menu button; appcompat's action bar has no
        // home view to change.
        ab.setHomeAsUpIndicator(R.drawable.slidemenu_button);


        Intent i = getIntent();
        Bundle extras = i.getExtras();
        if (extras != null) {
            selectWidgetMode = extras.getBoolean("selectWidget");
            appWidgetId =
                    extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                            AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        Log.d("XWConfigActivity", "onCreate:appWidgetId=" + appWidgetId);
        // The invalid widget id is 0, so a missing extra, or any id that is not positive, ends the
        // activity before any layout is set.
        if (appWidgetId <= 0) {
            closeActivity();
        } else {
            // The launch intent now carries the id and doubles as the result data, so a cancel
            // tells the host which widget placement to drop.
            i.putExtra("appWidgetId", appWidgetId);
            if (!selectWidgetMode) {
                setResult(RESULT_CANCELED, i);
            }
            setContentView(R.layout.xw_selectwidget_activity);

            XWLib.ensureDirectories();

            initSlidingMenu();

            registerForContextMenu(findViewById(R.id.layout));

            registerInstallReceiver();

            // FLAG_NEEDS_MENU_KEY is looked up by reflection; if the field is missing or not
            // accessible, the flag is skipped.
            try {
                getWindow().addFlags(
                        WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(
                                null));
            } catch (NoSuchFieldException | IllegalAccessException e) {
            }

            if (!selectWidgetMode) {
                setResult(RESULT_CANCELED);
            }

            checkUpdate(false);

        }
    }

    /**
     * Hides the logging and disable-widgets items and keeps the menu for onKeyUp and
     * onOptionsItemSelected, which both use optionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.action_enaled_log).setVisible(false);
        menu.findItem(R.id.action_disable_widgets_menu).setVisible(false);
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Besides the receiver, clears the widget list held by the default WidgetManager instance.
     */
    @Override
    protected void onDestroy() {
        Log.i("XWConfigActivity", "onDestroy =====================");
        unregisterInstallReceiver();
        WidgetManager.getDefaultInstance().clearWidgetList();

        super.onDestroy();
    }

    /**
     * Long-presses on the online list are consumed with no action. On the grid, only entries with
     * a folder name open the delete dialog, and the removal task is given the pressed position.
     */
    @Override
    public boolean onItemLongClick(AdapterView parent, View v, final int position, long id) {
        if (parent == onlineListView) {
            return true;
        }
        WidgetInfo info = localAdapter.getEntry(position);
        String folderName = info.folderName;

        if (folderName != null && !"".equals(folderName)) {
            XWMainActivity.showDeleteDialog(this, info, new ConfigRemoveItemTask(this, position));

        }
        return true;
    }

    /**
     * Back first closes the search field if it is showing. Only when nothing was hidden does it
     * set the cancel result and finish. Either way the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!hideSearchIfVisible()) {
                awaitingResult = false;
                setCancelResult(appWidgetId);
                closeActivity();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * The menu key opens the action_more item through the menu saved in onCreateOptionsMenu.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            optionsMenu.performIdentifierAction(R.id.action_more, 0);
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    /**
     * Most cases break and still fall through to super; only home and open-editor return early.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        switch (itemId) {
            // Opening either sort submenu re-runs onPrepareOptionsMenu so its check marks and
            // visibility match the current tab.
            case R.id.action_local_sort:
            case R.id.action_online_sort:
                onPrepareOptionsMenu(optionsMenu);
                break;
            case android.R.id.home:
                slidingMenu.toggle();
                return handled;

            case R.id.local_sort_modify_time:
            case R.id.local_sort_title:
                // Local sorting uses only 0 for modify time and 2 for title. A change is persisted
                // and the local adapter reloads its page with the new order.
                int sort =
                        itemId == R.id.local_sort_title ? 2
                                : 0;
                if (XWLib.localWidgetListSortType != sort) {
                    XWLib.localWidgetListSortType = sort;
                    PreferenceUtil.putInt(getApplicationContext(), "localWidgetListSortType",
                            XWLib.localWidgetListSortType);
                    localAdapter.loadPage(XWLib.localWidgetListSortType);
                }
                break;
            case R.id.online_sort_modify_time:
                setOnlineSortType(0);
                break;
            case R.id.online_sort_title:
                setOnlineSortType(1);
                break;
            case R.id.online_sort_download:
                setOnlineSortType(2);
                break;

            case R.id.online_sort_rating:
                setOnlineSortType(3);
                break;
            // On the local tab this clears the local cache asynchronously with a callback; on the
            // online tab it reloads the list with the header shown.
            case R.id.action_refresh:
                if (tabIndex == 0) {
                    LocalWidgets.clearCacheAsync(new ConfigUpdateTask(this));
                } else if (tabIndex == 1) {
                    reloadList(true);
                }
                break;
            case R.id.action_clear_cache:
                // The adapter is emptied first, so the list shows nothing while its cached files
                // are deleted.
                PagedFilterList emptyList = new PagedFilterList();
                onlineAdapter.setWidgetList(emptyList);
                onlineAdapter.notifyDataSetChanged();
                // The files are deleted only while external storage is mounted: widgets.xml, the
                // imgs folder and every .xwp file in the cache folder. The online list is then
                // reloaded and the image cache cleared in any case.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    String path = XWLib.getAppCacheDir() + "widgets" + ".xml";
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                    String imgDir = XWLib.getAppCacheDir() + "imgs/";
                    File imgFileDir = new File(imgDir);
                    if (imgFileDir.exists()) {
                        FileUtils.deleteDirectory(imgFileDir);
                    }

                    imgFileDir = new File(XWLib.getAppCacheDir());
                    if (imgFileDir.exists()) {
                        FileUtils.deleteFilesWithSuffix(imgFileDir, ".xwp");
                    }

                }

                reloadOnlineList();
                WebImageView.clearCache();
                break;
            case R.id.action_enaled_log:

                XWLib.isLogEnabled = !XWLib.isLogEnabled;
                PreferenceUtil.putBoolean(getApplicationContext(), "isEnabledLog", XWLib.isLogEnabled);
                break;
            case R.id.action_check_update:
                checkUpdate(true);
                break;
            case R.id.action_open_editor:
                startActivity(new Intent(this, XWidgetEditorActivity.class));
                return handled;
            case R.id.action_use_local_lang:
                // The toggle is persisted and all widgets are updated; the alert shows only when
                // the option was just turned on.
                XWLib.isUseLocalLang = !XWLib.isUseLocalLang;
                PreferenceUtil.putBoolean(getApplicationContext(), "isUseLocalLang", XWLib.isUseLocalLang);
                WidgetManager.getInstance(getApplicationContext()).updateAllWidgets();
                if (XWLib.isUseLocalLang) {
                    XWLib.showAlert(this, getString(R.string.use_local_lang_alert));
                }
                break;
            case R.id.action_about:
                startActivity(new Intent(getApplicationContext(), XWAboutActivity.class));
                break;
            case R.id.action_exit:
                closeActivity();
                break;
            default:
                break;
        }
        handled = super.onOptionsItemSelected(item);
        return handled;
    }

    /**
     * Called by the framework and directly from the sort items. The clear-cache item is shown only
     * on the online tab, and the sort submenu and its check marks follow tabIndex. Returns false
     * on a null menu, for example when called before the menu exists.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            menu.findItem(R.id.action_clear_cache).setVisible(tabIndex == 1);
            if (tabIndex == 0) {

                menu.findItem(R.id.local_sort_modify_time).setChecked(
                        XWLib.localWidgetListSortType == 0);
                menu.findItem(R.id.local_sort_title).setChecked(
                        XWLib.localWidgetListSortType == 2);
                menu.findItem(R.id.action_local_sort).setVisible(true);
                menu.findItem(R.id.action_online_sort).setVisible(false);
            } else {
                menu.findItem(R.id.online_sort_modify_time).setChecked(
                        XWLib.onlineWidgetListSortType == 0);
                menu.findItem(R.id.online_sort_title).setChecked(
                        XWLib.onlineWidgetListSortType == 1);
                menu.findItem(R.id.online_sort_download).setChecked(
                        XWLib.onlineWidgetListSortType == 2);

                menu.findItem(R.id.online_sort_rating).setChecked(
                        XWLib.onlineWidgetListSortType == 3);


                menu.findItem(R.id.action_local_sort).setVisible(false);
                menu.findItem(R.id.action_online_sort).setVisible(true);
            }
            menu.findItem(R.id.action_disable_widgets_menu).setChecked(XWLib.isDisableWidgetMenu);
            menu.findItem(R.id.action_enaled_log).setChecked(XWLib.isLogEnabled);
            menu.findItem(R.id.action_use_local_lang).setChecked(XWLib.isUseLocalLang);
            return true;
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("XWConfigActivity", "onRestart =====================");
    }

    /**
     * The widget id falls back to its current value when the bundle lacks it. Both values are read
     * before super restores the views.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        appWidgetId =
                savedInstanceState.getInt("appWidgetId",
                        appWidgetId);
        Log.i("XWConfigActivity", "onRestoreInstanceState ====================="
                + appWidgetId);
        tabIndex = savedInstanceState.getInt("index");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("XWConfigActivity", "onResume =====================");
    }

    /**
     * Saves the widget id and the tab index, which onRestoreInstanceState reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i("XWConfigActivity", "onSaveInstanceState =====================");
        outState.putInt("appWidgetId", appWidgetId);
        outState.putInt("index", tabIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        Log.i("XWConfigActivity", "onStop =====================");
        super.onStop();
    }

    /**
     * Returns true only if it actually hid the search field; onKeyDown uses this to let one back
     * press close the search instead of the activity.
     */
    public boolean hideSearchIfVisible() {
        boolean hide = false;
        if (searchEdit.getVisibility() == View.VISIBLE) {
            searchEdit.setVisibility(View.GONE);
            hide = true;
        }
        return hide;
    }
}
