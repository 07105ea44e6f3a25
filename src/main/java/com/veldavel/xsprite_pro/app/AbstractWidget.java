/*
 * Holds one widget instance, keyed by its string id and numeric widgetId. It keeps a tree of
 * XObject elements, a list of BaseCore cores, editor Hotspot overlays and WidgetInfo metadata.
 * reload locks painting, reads skin.ini, clears the lists and hands the XUL file to SkinLoader.
 * finishLoad then starts elements and cores, unlocks painting and calls resetDefaults, whose
 * tryStart gate leads to the subclass's onClip. Skin files are found through openStream,
 * resolvePath and getBaseDirectory, on the file system, in app assets or in another package's
 * assets. Per-widget settings live in a preferences file named after widgetId, and listener
 * callbacks are posted to XWLib.mainHandler.
 */
package com.veldavel.xsprite_pro.app;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.XWMenuActivity;
import com.veldavel.xsprite_pro.core.BaseCore;
import com.veldavel.xsprite_pro.core.ShortcutCore;
import com.veldavel.xsprite_pro.core.activity.ShortcutCoreActivity;
import com.veldavel.xsprite_pro.editor.ObjectProperties;
import com.veldavel.xsprite_pro.render.Hotspot;
import com.veldavel.xsprite_pro.render.TextWidget;
import com.veldavel.xsprite_pro.render.XObject;
import com.veldavel.xsprite_pro.util.BitmapUtil;
import com.veldavel.xsprite_pro.util.SkinLoader;
import com.veldavel.xsprite_pro.util.UiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public abstract class AbstractWidget extends XmlConfigNode
        implements ObjectProperties {
    /**
     * Shared by every widget and keyed by package name, base directory and the path as passed,
     * so each widget gets the typeface from its own skin directory.
     */
    private static Hashtable typefaceCache = new Hashtable();
    /**
     * Hotspots that paintOverlays draws only while editing is true and that findEditorAt
     * hit-tests. It is a plain ArrayList, unlike the synchronized element and core lists.
     */
    private List overlays;
    /**
     * Filled lazily by getBaseDirectory; null or empty means it is rebuilt on the next call, which
     * setId forces by clearing it.
     */
    private String cachedDirectory;

    // true once clearAll released the widget
    boolean loading;

    /**
     * Names the preferences file (widget plus this number), goes into the menu intent as the
     * appwidget id, and takes part in equals and hashCode.
     */
    private int widgetId;
    private int left;
    private int top;

    /**
     * Command that runOnClick passes to doCommand; null there falls back to opening the menu.
     */
    private String onClickCommand;

    private Context context;

    /**
     * XwidgetCallback objects; addListener rejects null and duplicates, and clearAll empties the
     * list after posting onCancel to each.
     */
    private List listeners = new ArrayList(2);

    private String id = "";

    private WidgetInfo settings = new WidgetInfo();

    /**
     * defaultWidth and defaultHeight are the real size that getWidth and getHeight return and that
     * XUL attributes set, while width and height below only hold what setDefaultWidth and
     * setDefaultHeight store.
     */
    private int defaultWidth = 10;
    private int defaultHeight = 10;
    private int height = 10;
    private int width = 10;
    /**
     * rotation angle
     */
    public int rotation = 0;
    /**
     * Rotation pivot as fractions of the widget size; with a 200 by 100 widget and 0.5 each, paint
     * rotates around (100, 50).
     */
    float pivotX = 0.5f, pivotY = 0.5f;

    /**
     * Read from the scale preference and raised to at least 10 by reloadIni.
     */
    public int scale = 100;

    /**
     * Parsed from the string preference align; text that does not parse becomes 0.
     */
    public int align = 0;
    public int opacity = 100;

    private String message = "";
    private boolean interactive = false;

    boolean ready = false;
    /**
     * Set by tryStart to block a second start; onLoadFailed and clearAll clear it again.
     */
    boolean startRequested = false;

    /**
     * True between lockPaint and unlockPaint; tryStart does nothing while it is set.
     */
    private boolean paused = false;

    /**
     * Top-level elements. paintElements renders from the last index down to 0, so index 0 ends up
     * on top; children hang below each element.
     */
    private List elements;
    private List cores;
    private List pendingElements;

    /**
     * Part of tryStart's gate: it must be above 0. resetDefaults sets it to 100 and tryStart sets
     * it back to 0.
     */
    private int clickCount = 0;

    public boolean enabled = true;

    private boolean useAssets = true;

    public boolean editing, modified, hidden = false;
    // drawing and editor state
    public boolean showBounds, keepBitmaps, cacheBitmaps, editHotspots, hotspotSelected, locked, active, started, finished;
    public boolean xulEnabled = true;
    private boolean usesLocalLang = false;


    public boolean isInteractive() {
        return interactive;
    }

    public String getDescription() {
        return settings.description;
    }

    public String getChangelog() {
        return settings.changelog;
    }

    /**
     * Returns the value stored by setDefaultHeight, not the height parsed from the XUL attributes
     * (that one is getHeight).
     */
    public int getDefaultHeight() {
        return height;
    }

    public int getDefaultWidth() {
        return width;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCategory() {
        return settings.category;
    }

    public String getWebsite() {
        return settings.website;
    }

    public String getAuthorName() {
        return settings.authorName;
    }

    public String getVersion() {
        return settings.version;
    }

    public String getPortAuthor() {
        return settings.portAuthor;
    }

    /**
     * @return XUL file name, "main.xul" if none is set
     */
    public String getXulFileName() {
        if (settings.copyright == null || settings.copyright.length() == 0)
            settings.copyright = "main.xul";

        return settings.copyright;
    }

    public Context getContext() {
        return context;
    }

    public int getClickCount() {
        return clickCount;
    }

    protected void notifyLoaded() {
        // Calls onStart on each listener synchronously, on the calling thread.
        for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
            XwidgetCallback l = (XwidgetCallback) iter.next();

            l.onStart(this);
        }
    }

    protected void notifyStarted() {
        // Sends onFinish to each listener; ListenerLoadRunnable runs this on the main handler
        // after a successful finishLoad.
        for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
            XwidgetCallback l = (XwidgetCallback) iter.next();

            l.onFinish(this);
        }
    }

    protected void postNotifyStarted() {
        // Posts one ListenerNotifyRunnable per listener, so each onCancel arrives later on the
        // main handler. Each runnable keeps its own listener reference, so clearAll can empty the
        // list right after this call without losing delivery.
        for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
            XwidgetCallback l = (XwidgetCallback) iter.next();

            XWLib.getInstance();
            XWLib.mainHandler.post(new ListenerNotifyRunnable(this, l));
        }
    }

    int screenWidth, screenHeight;

    public AbstractWidget(Context context, String id, int widgetId) {
        super();
        setContext(context);
        setWidgetId(widgetId);
        setId(id);

        // Screen size is read once, at construction.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        setElements(Collections.synchronizedList(new ArrayList()));
        setCores(Collections.synchronizedList(new ArrayList()));
        setPendingElements(Collections.synchronizedList(new ArrayList()));
        setOverlays(new ArrayList());
    }

    public void load() {
        // Skips parsing and goes straight to the success path of finishLoad.
        finishLoad(null);
    }

    public void startElements() {
        List list = getElements();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            XObject element = (XObject) iter.next();

            element.start();
        }
    }

    public void reload() {
        // Order matters here. lockPaint sets paused first, so the resetDefaults call at the end of
        // reloadIni cannot pass tryStart's gate. Painting resumes only when finishLoad calls
        // unlockPaint.
        loading = false;

        lockPaint();
        SkinLoader.loadIni(getBaseDirectory() + "/skin.ini", this);
        getElements().clear();
        getPendingElements().clear();
        getCores().clear();
        getOverlays().clear();

        // getBaseDirectory as built ends with a slash, so with no XUL name set this is the base
        // directory followed by main.xul.
        String xulPath = getBaseDirectory() + getXulFileName();

        Log.d("Xwidget.load", toString() + " : xul filename = " + xulPath);

        SkinLoader.loadXmlAsync(xulPath, this);

        reloadIni();
    }

    public void reloadIni() {
        // Values come from this widget's own preferences file, so each instance keeps its own
        // rotation, scale, opacity and click command.
        rotation = getIntSetting("rotate", 0);
        scale = getIntSetting("scale", 100);
        opacity = getIntSetting("opacity", 100);
        onClickCommand = getStringSetting("onClick", null);
        usesLocalLang = getBooleanSetting("usesLocalLang", false);

        Log.i(toString() + ".reloadIni", "onClick=" + onClickCommand);

        // A stored scale of 5 becomes 10; values of 10 and above are kept.
        if (scale < 10) scale = 10;

        try {
            // Align is stored as text: " 2 " trims to 2, while text such as abc lands in the catch
            // and becomes 0.
            align = Integer.parseInt(getStringSetting("align", "0").trim());
        } catch (NumberFormatException e) {
            align = 0;
            e.printStackTrace();
        }

        // Ends with resetDefaults, which re-arms clickCount and calls tryStart.
        resetDefaults();
    }

    public String getLicense() {
        return settings.license;
    }

    public String getPackageName2() {
        return packageName;
    }

    public Context getPackageContext() {
        // The context is created lazily and cached in settings. A missing package name or a
        // NameNotFoundException returns null without caching, so the next call tries again.
        if (settings.packageContext == null) {
            if (getPackageName2() == null)
                return null;

            try {
                settings.packageContext = getContext().createPackageContext(getPackageName2(), Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(toString(), "no package with name:" + getPackageName2(), e);

                return null;
            }
        }

        return settings.packageContext;
    }

    public boolean isUseAssets() {
        return useAssets;
    }

    public void addCore(BaseCore core) {
        // Null cores are ignored and duplicates are not checked. setRoot links the core to this
        // widget before it joins the list.
        if (core != null) {
            Log.d(toString(), "add core=" + core.getName());

            core.setRoot(this);

            cores.add(core);
        }
    }

    /**
     * Flattens the element tree in depth-first pre-order with an explicit stack, pushing children
     * in reverse so they pop in list order. For elements [A, B], where A has children [A1, A2],
     * the result is A, A1, A2, B.
     */
    public List getAllElements() {
        List list = new ArrayList();

        Stack stack = new Stack();
        for (int i = getElements().size() - 1; i >= 0; i--) {
            stack.push(getElements().get(i));
        }

        while (stack.size() >0) {
            XObject element = (XObject) stack.pop();
            list.add(element);

            for (int i = element.getChildren().size() - 1; i >= 0; i--) {
                stack.push(element.getChildren().get(i));
            }
        }

        return list;
    }

    /**
     * @param key 键值
     * @param defaultValue 默认值
     * @return 整数配置信息
     */
    public int getIntSetting(String key, int defaultValue) {
        // Each widget reads from the preferences file named widget plus its id, for example
        // widget7 for widgetId 7; clearAll deletes that file.
        return XWLib.readIntPref("widget" + String.valueOf(getWidgetId()), getContext(), key, defaultValue);
    }

    /**
     * @param key 键值
     * @param defaultValue 默认值
     * @return 字符串配置信息
     */
    public String getStringSetting(String key, String defaultValue) {
        return XWLib.readStringPref("widget" + String.valueOf(getWidgetId()), getContext(), key, defaultValue);
    }

    /**
     * @param key 键值
     * @param defaultValue 默认值
     * @return 布尔配置信息
     */
    public boolean getBooleanSetting(String key, boolean defaultValue) {
        return XWLib.readBooleanPref("widget" + String.valueOf(getWidgetId()), getContext(), key, defaultValue);
    }

    protected void onDetach() {

    }

    /**
     * 加载图片
     * @param path 图片文件路径
     * @param options Bitmap options
     */
    public Bitmap loadBitmap(String path, BitmapFactory.Options options) {
        // Returns null when the path cannot be opened or decoding fails. An IOException from close
        // is ignored, and the decoded bitmap is still returned.
        InputStream in = openStream(path);
        Bitmap bitmap = null;

        if (in != null) {
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
            } catch (IOException e) {
            }
        }

        return bitmap;
    }

    public void resetClip() {
        // A null clip is passed on to onClip when tryStart's gate is open.
        tryStart((Rect) null);
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public void onResize(int width, int height) {
    }

    public void onLoadFailed(int errcode, Exception errmsg) {
        // Clearing startRequested lets a later tryStart run again once clickCount is above 0.
        startRequested = false;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    protected void setCores(List cores) {
        this.cores = cores;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void paintElements(Canvas canvas) {
        // The element at index 0 is painted last and so appears on top.
        for (int i = getElements().size() - 1; i >= 0; i--) {
            ((XObject) getElements().get(i)).render(canvas);
        }
    }

    /**
     * Called by tryStart once its gate opens; the clip may be null, as it is from resetClip.
     */
    public abstract void onClip(Rect rect);

    protected void notifyError(Exception errmsg) {
        // Sends onError to each listener directly; finishLoad reaches it through
        // ListenerErrorRunnable.
        for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
            XwidgetCallback l = (XwidgetCallback) iter.next();

            l.onError(this, errmsg);
        }
    }

    /**
     * @param path 文件路径
     * @return 打开的文件流
     */
    public InputStream openStream(String path) {
        // Null or empty paths give null, as does any lookup that fails; the caller owns a returned
        // stream and must close it.
        if (path == null || path.length() == 0)
            return null;

        // Backslashes become slashes, so skin paths written with either separator resolve the same
        // way.
        path = path.replace("\\", "/");
        InputStream in = null;

        if (useAssets) {

            if (path.startsWith("xw://")) {
                try {
                    in = getContext().getAssets().open(path.substring(5));
                } catch (IOException e) {
                }

            } else {
                File file;

                // Lookup order is the base directory plus the path, then the app root plus the
                // path, then the path as given. The last fallback repeats the base directory form,
                // which the exists check below turns into a null stream.
                if (XWLib.fileExists(getBaseDirectory() + path)) {
                    file = new File(getBaseDirectory() + path);
                } else if (XWLib.fileExists(XWLib.getAppRootDir() + path)) {
                    file = new File(XWLib.getAppRootDir() + path);
                } else
                if (XWLib.fileExists(path)) {
                    file = new File(path);
                } else
                    file = new File(getBaseDirectory() + path);


                if (file.exists()) {
                    try {
                        in = new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                    }
                }
            }
        } else if (packageName != null) {
            try {
                in = getPackageContext().getAssets().open(getBaseDirectory() + path);
            } catch (IOException e) {
            }
        }

        return in;
    }

    public void resetDefaults() {
        // 100 makes getClickCount positive so tryStart's gate can open; if a start was already
        // requested, tryStart still does nothing.
        setClickCount(100);
        resetClip();
    }

    public int getWidgetId() {
        return widgetId;
    }

    public Bitmap getDefaultImage() {
        return loadImage("Default.png");
    }

    public Typeface loadTypeface(String path) {
        // The key joins package name, base directory and path. With no package, string
        // concatenation renders it as null, so base directory W/clock/ and path f.ttf give
        // null:W/clock/|f.ttf.
        String cacheKey = getPackageName2() + ":" + getBaseDirectory() + "|" + path;
        Typeface result = (Typeface) typefaceCache.get(cacheKey);
        if (result == null) {
            if (!isUseAssets()) {
                // Without a reachable package context, nothing is cached and null is returned.
                if (getPackageContext() == null) {
                    return null;
                }
                result = Typeface.createFromAsset(getPackageContext().getAssets(), getBaseDirectory() + path);
            } else {
                String relativePath = resolvePath(path);
                if (path.startsWith("xw://")) {
                    result = Typeface.createFromAsset(getContext().getAssets(), relativePath);
                } else {
                    result = Typeface.createFromFile(relativePath);
                }
            }
            typefaceCache.put(cacheKey, result);
        }
        return result;
    }

    public String resolvePath(String path) {
        if (!XWLib.fileExists(path)) {
            if (path.startsWith("xw://")) {
                path = path.substring(5);
            } else if (path.startsWith("/")) {
                String sdPath = XWLib.getAppRootDir() + path;
                if (XWLib.fileExists(sdPath)) {
                    path = sdPath;
                }  else {
                    path = getBaseDirectory() + path;
                }
            } else {
                path = getBaseDirectory() + path;
            }
        }
        return path;
    }

    public Bitmap loadImage(String path) {
        // Null paths give null; otherwise decoding goes through a SkinStreamSource over this
        // widget.
        return path == null ? null : BitmapUtil.decode(new SkinStreamSource(this, path));
    }

    public boolean isPaused() {
        return paused;
    }

    public String getOnClickCommand() {
        return onClickCommand;
    }

    public void openMenu() {
        Intent menuIntent = new Intent(context, XWMenuActivity.class);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than an Activity. The widget id extra tells the menu which widget it serves.
        menuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        menuIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        context.getApplicationContext().startActivity(menuIntent);

    }

    public void runOnClick() {
        doCommand(onClickCommand);
    }

    public boolean isLocalLangUsed() {
        // True when either the global flag or this widget's usesLocalLang preference is set.
        return XWLib.isUseLocalLang || usesLocalLang;
    }

    public List getCores() {
        return cores;
    }

    private String packageName;

    public void setContextPackage(String packageName) {
        this.packageName = packageName;
        // Asset mode is switched off only when the package context resolves; otherwise paths keep
        // using the file system and app assets.
        if (packageName != null && getPackageContext() != null) {
            useAssets = false;
        }
    }

    public String getBaseDirectory() {
        // Computed once and cached until setId or setCachedDirectory clears it.
        // settings.packageContext is read directly, so if getPackageContext has not yet created
        // it, the file-system form is chosen and stays cached.
        if (cachedDirectory == null || cachedDirectory.length() == 0) {
            if (settings.packageContext == null) {
                cachedDirectory = XWLib.getWidgetsRootDir() + getId() + "/";
            } else {
                // Inside another package the directory is relative to its assets. It uses the
                // package's meta value, or Widgets when there is none, so id clock gives
                // Widgets/clock/; an empty meta value gives clock/.
                String rootDir = WidgetManager.getDefaultInstance().getWidgetMetaValue(settings.packageContext);

                if (rootDir == null)
                    rootDir = "Widgets";

                String rdir = rootDir.length() >0 ? rootDir + "/" : rootDir;

                cachedDirectory = rdir
                        + getId() + "/";
            }
        }

        return cachedDirectory;
    }

    protected void setCachedDirectory(String baseDirectory) {
        this.cachedDirectory = baseDirectory;
    }

    public void setOnClickCommand(String onClickCommand) {
        // Also persisted, so reloadIni restores it.
        this.onClickCommand = onClickCommand;

        setStringSetting("onClick", onClickCommand);
    }

    public String getId() {
        return id;
    }

    public boolean doCommand(String commandText) {
        // A null command opens the menu.
        if (commandText == null) {
            commandText = "!openMenu";
        }

        String para = null;
        String[] params = null;

        // Only the first = splits: !open=a,b gives command !open and params [a, b].
        if (commandText.contains("=")) {
            para = commandText.substring(commandText.indexOf('=') + 1);
            params = para.split(",");
            commandText = commandText
                    .substring(0, commandText.indexOf('='));
        }

        Log.d(toString(), "doCmd:" + commandText + "=" + para);
        boolean result = false;

        // Command names compare ignoring case. Anything other than !openMenu and !open falls
        // through and returns false.
        if ("!openMenu"
                .equalsIgnoreCase(commandText)
                || commandText == null) {
            openMenu();
            result = true;
        } else if ("!open".equalsIgnoreCase(commandText)) {
            if (params != null && params.length > 0) {
                // @ opens the shortcut activity for this widget with nocore set; any other first
                // parameter goes to startActivityFromUri with 0.
                if ("@".equals(params[0])) {
                    Intent intent = new Intent(getContext(), ShortcutCoreActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("nocore", true);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getWidgetId());

                    result = ShortcutCore.startActivitySafely(intent, null);
                } else {
                    result = ShortcutCore.startActivityFromUri(params[0], Integer.valueOf(0));
                }
            } else {
                // !open without an = falls back to the menu.
                openMenu();
                result = true;
            }

        }

        return result;
    }

    protected void notifyBitmap(Bitmap bitmap) {
        // Calls onSuccess on each listener synchronously, on the calling thread.
        for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
            XwidgetCallback l = (XwidgetCallback) iter.next();

            l.onSuccess(this, bitmap);
        }
    }

    @Override
    public String toString() {
        // Used as the log tag; a null name shows as null, as in null/7.
        return getName() + "/" + getWidgetId();
    }

    /**
     * Synchronized on this widget, the same lock that lockPaint and unlockPaint take, so they wait
     * for a paint in progress.
     */
    public synchronized void paint(Canvas canvas) {
        UiUtils.markStartTime();
        // Rotates around the pivot before drawing. Elements come first and overlays after, so
        // editor hotspots sit on top.
        if (rotation != 0)
            canvas.rotate(rotation, pivotX * getWidth(), pivotY
                    * getHeight());

        paintElements(canvas);
        paintOverlays(canvas);

        Log.i(toString(), "paint use time(ms):" + UiUtils.elapsedSinceMark());
    }

    public void tryStart(Rect clip) {
        // Every condition must hold: not paused, not already requested, clickCount above 0, no
        // pending restart, and external storage mounted. On a fresh widget, the first
        // resetDefaults finds count 100 and no request, so onClip runs. A second resetDefaults
        // sets count 100 again, but startRequested is still true, so nothing happens until
        // onLoadFailed or clearAll clears it.
        if (!isPaused() && !startRequested && getClickCount() > 0 && !XWLib.isPendingRestart && XWLib.isExternalStorageMounted()) {
            setClickCount(0);
            startRequested = true;

            onClip(clip);
        }
    }

    /***
     * Start the widget running, or show the load error.
     */
    public void finishLoad(Exception errmsg) {
        if (errmsg == null) {
            // The onFinish callbacks are posted and run later on the main handler, not inside this
            // call.
            XWLib.mainHandler.post(new ListenerLoadRunnable(this));

            startElements();
            Log.d(toString(), "Start to run xwidget");

            List cores = getCores();
            // Each core is marked running and started. Enabled cores render their children and
            // request an update, and their timer runs unless they update only on minute changes.
            // Null entries are skipped.
            for (Iterator iter = cores.iterator(); iter.hasNext(); ) {
                BaseCore core = (BaseCore) iter.next();

                if (core != null) {
                    core.setRunning(true);
                    core.onStart();

                    if (core.isEnabled()) {
                        core.renderChildren();
                        core.requestUpdate();

                        if (!core.isOnlyUpdateOnMinuteChange())
                            core.setTimerRunning(true);
                    }
                }
            }
            // Unlocking before resetDefaults matters, because while paused, tryStart refuses to
            // start.
            unlockPaint();
            resetDefaults();

            // WidgetRunner is posted last, after elements, cores and the start attempt are set up.
            XWLib.mainHandler.post(new WidgetRunner(this));
        } else {
            XWLib.mainHandler.post(new ListenerErrorRunnable(this, errmsg));

            unlockPaint();

            // On failure, a TextWidget carrying the exception message is added as an element so
            // the widget shows the error; resetDefaults then tries to start as usual.
            TextWidget text = new TextWidget(this);
            text.setText("Widget loding error:" + errmsg.getLocalizedMessage());
            addElement(text);

            resetDefaults();
        }
    }

    public void setIntSetting(String key, int value) {
        // Writes to the same per-widget preferences file that the getters read.
        XWLib.putIntPref("widget" + String.valueOf(getWidgetId()), getContext(), key, value);
    }

    public void setBooleanSetting(String key, boolean value) {
        XWLib.putBooleanPref("widget" + String.valueOf(getWidgetId()), getContext(), key, value);
    }

    public void setStringSetting(String key, String value) {
        XWLib.putStringPref("widget" + String.valueOf(getWidgetId()), getContext(), key, value);
    }

    public void setElements(List elements) {
        this.elements = elements;
    }

    public void setPendingElements(List elements) {
        this.pendingElements = elements;
    }

    public List getOverlays() {
        return overlays;
    }

    public void setOverlays(ArrayList overlays) {
        this.overlays = overlays;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    @Override
    protected boolean parseAttributes(AttributeSet attrs) {
        // Falls back to the current size (10 at first) when an attribute is absent; setWidth and
        // setHeight raise anything below 1 to 1.
        setWidth(attrs.getAttributeIntValue(null, "width", defaultWidth));
        setHeight(attrs.getAttributeIntValue(null, "height", defaultHeight));

        return super.parseAttributes(attrs);
    }

    @Override
    public void parseChildren(AbstractWidget root) {

    }

    public boolean addElement(XObject element) {
        // Appends at the end of the list, which paintElements draws first, so a new element lies
        // below earlier ones.
        return insertElement(countChildren(), element);
    }

    public boolean insertElement(int elementIndex, XObject element) {
        // Null elements and elements already in the list are rejected with false.
        if (element != null && !containsElement(element)) {
            // Detaches the element from its parent and clears the link so it becomes top-level.
            if (element.getParent() != null)
                element.getParent().removeChild(element);

            element.setParent(null);

            // The index is clamped: with 3 elements, 9 becomes 3 (an append) and -2 becomes 0.
            if (elementIndex < 0)
                elementIndex = 0;

            if (elementIndex > countChildren())
                elementIndex = countChildren();

            getElements().add(elementIndex, element);
            return true;
        } else
            return false;
    }

    public boolean removeElement(XObject element) {
        // The parent link is cleared even when the element is not in the list; the result says
        // whether it was removed.
        element.setParent(null);

        return getElements().remove(element);
    }

    public boolean containsElement(XObject element) {
        return getElements().contains(element);
    }

    public int countChildren() {
        return getElements().size();
    }

    public int countElements() {
        // Counts top-level elements plus all their descendants. Two elements, the first with three
        // descendants, give 5, where countChildren gives 2.
        int count = getElements().size();
        int i = 0;
        int len = getElements().size();

        while (i < len) {
            count += ((XObject) getElements().get(i)).countDescendants();

            i++;
        }

        return count;
    }

    /**
     * 设置默认宽度
     * @param width
     */
    public void setDefaultWidth(int width) {
        // Stores into width, which getDefaultWidth returns; the size getWidth uses lives in
        // defaultWidth.
        this.width = width;
    }

    /**
     * 设置默认高度
     * @param height
     */
    public void setDefaultHeight(int height) {
        this.height = height;
    }

    public void touchEditor(int itemCount, int selectedIndex) {
        // The two arguments are passed on as the x and y of findEditorAt; a hit runs that
        // hotspot's click action.
        Hotspot hotspot = findEditorAt(itemCount, selectedIndex);
        if (hotspot != null) hotspot.onClickAction();
    }

    public void addListener(XwidgetCallback callback) {
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void applySettings(WidgetInfo settings) {
        // Copies field by field into this widget's own WidgetInfo, so the passed object is not
        // kept. folderName is overwritten only when given, otherwise leaving the id-based name
        // from setId. cachedDirectory is not reset here.
        if (settings != null) {
            this.settings.website = settings.website;
            this.settings.authorName = settings.authorName;
            this.settings.category = settings.category;
            this.settings.description = settings.description;
            this.settings.copyright = settings.copyright;
            this.settings.name = settings.name;
            this.settings.packageContext = settings.packageContext;
            this.settings.license = settings.license;
            this.settings.portAuthor = settings.portAuthor;
            this.settings.version = settings.version;
            this.settings.changelog = settings.changelog;
            this.settings.basePath = settings.basePath;

            // packageName follows the copied package context.
            if (this.settings.packageContext != null)
                this.packageName = this.settings.packageContext
                        .getPackageName();

            if (settings.folderName != null)
                this.settings.folderName = settings.folderName;
        }
    }

    public void setDescription(String description) {
        this.settings.description = description;
    }

    public XObject findElementByName(String elementName) {
        // Blank names give null. Each top-level element is checked, then its own subtree through
        // findByName, before moving to the next. With no match, the loop ends with temp null.
        if (elementName == null
                || elementName.trim().equals(""))
            return null;

        XObject temp = null;
        for (Iterator iter = getElements().iterator(); iter.hasNext(); ) {
            temp = (XObject) iter.next();
            if (temp.getName().equals(elementName)) {
                return temp;
            }
            temp = temp.findByName(elementName);
            if (temp != null)
                return temp;
        }

        return temp;
    }

    public XObject findElementAt(int x, int y) {
        // Tries top-level elements from index 0, which is drawn on top, and stops at the first
        // visible one containing the point. Later elements are not tried even when findChildAt
        // returns null. Coordinates are made element-local, so (50, 40) on an element at (30, 10)
        // becomes (20, 30).
        for (Iterator localIterator = getElements().iterator(); localIterator.hasNext(); ) {
            XObject e = (XObject) localIterator.next();


            if (e.visible && e.containsPoint(x, y)) {
                return e.findChildAt(x - e.x, y
                        - e.y);
            }

        }
        return null;
    }

    public BaseCore findCore(String name) {
        // Blank names give null; otherwise this returns the first core whose name matches exactly.
        if (name == null || name.length() == 0)
            return null;

        BaseCore core;
        for (Iterator iter = cores.iterator(); iter.hasNext(); ) {
            core = (BaseCore) iter.next();
            if (name.equals(core.getName()))
                return core;
        }

        return null;
    }

    public void collectElementNames(List list) {
        // Each top-level name is followed by the names that collectNames gathers from its subtree.
        int i = 0;
        int len = getElements().size();

        while (i < len) {
            XObject element = (XObject) getElements().get(i);

            list.add(element.getName());

            element.collectNames(list);

            i++;
        }
    }

    /**
     * Stores the value read back by getLeft.
     */
    @Override
    public void setLeft(int left) {
        this.left = left;
    }

    public void pauseCores() {
        // Only asks each enabled core for an update; running and timer state are left as they are.
        for (Iterator iter = cores.iterator(); iter.hasNext(); ) {
            BaseCore core = (BaseCore) iter.next();

            if (core != null && core.isEnabled()) {
                core.requestUpdate();
            }
        }
    }

    /**
     * Stores the value read back by getTop.
     */
    @Override
    public void setTop(int top) {
        this.top = top;
    }

    public void incrementClickCount() {
        // Raising the count above 0 reopens that part of tryStart's gate.
        setClickCount(getClickCount() + 1);
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setAuthorName(String authorName) {
        this.settings.authorName = authorName;
    }

    public void setWebsite(String website) {
        this.settings.website = website;
    }

    public void setPortAuthor(String portAuthor) {
        this.settings.portAuthor = portAuthor;
    }

    public void setVersion(String version) {
        this.settings.version = version;
    }

    /**
     * 设置项目名称
     * @param name 项目名称
     */
    @Override
    public void setName(String name) {
        this.settings.name = name;
    }

    public void setLicense(String license) {
        this.settings.license = license;
    }

    public synchronized void lockPaint() {
        setPaused(true);
    }

    public synchronized void unlockPaint() {
        setPaused(false);
    }

    public Bitmap getPreviewBitmap() {
        return null;
    }

    public void setId(String id) {
        // folderName follows the id, and clearing the cached directory makes getBaseDirectory
        // rebuild it from the new id.
        this.id = id;
        this.settings.folderName = id;

        setCachedDirectory(null);
    }

    @Override
    public int getLeft() {
        return left;
    }

    @Override
    public void setWidth(int width) {
        // Values below 1 become 1, so a zero width from XUL gives 1.
        defaultWidth = width < 1 ? 1 : width;
    }

    @Override
    public void setHeight(int height) {
        defaultHeight = height < 1 ? 1 : height;
    }

    @Override
    public int getTop() {
        return top;
    }

    @Override
    public int getHeight() {
        return defaultHeight;
    }

    @Override
    public boolean hitTest(int x, int y) {
        // At the edges, 0 is outside while the width and height themselves are inside; for 100 by
        // 50, (0, 10) misses and (100, 50) hits.
        return (x > 0 && y > 0 && x <= getWidth() && y <= getHeight());
    }

    @Override
    public int getWidth() {
        return defaultWidth;
    }

    public void paintOverlays(Canvas canvas) {
        // Only in edit mode: a black layer with alpha 90 of 255 dims the whole widget, then each
        // hotspot is drawn over it.
        if (editing) {
            Paint p = new Paint();
            p.setColor(Color.argb(90, 0x00, 0x00, 0x00));
            canvas.drawRect(0, 0, getWidth(), getHeight(), p);
            for (Iterator iter = getOverlays().iterator(); iter.hasNext(); ) {
                Hotspot hotspot = (Hotspot) iter.next();
                hotspot.draw(canvas);
            }
        }
    }

    /**
     * @return the elements
     */
    public List getElements() {
        return elements;
    }

    public Hotspot findEditorAt(int x, int y) {
        // Returns the first visible hotspot that reports a hit, in list order.
        for (Iterator iter = getOverlays().iterator(); iter.hasNext(); ) {
            Hotspot item = (Hotspot) iter.next();

            if (item.isVisible() && item.hitTest(x, y)) {
                return item;
            }
        }

        return null;
    }

    /**
     * @return the pendingElements
     */
    public List getPendingElements() {
        return pendingElements;
    }

    public void clearAll() {
        // Bitmaps are recycled before the elements are dropped from the list.
        for (Iterator iter = getElements().iterator(); iter.hasNext(); ) {
            XObject element = (XObject) iter.next();
            element.recycleBitmaps();
        }
        getElements().clear();

        // Cores are disabled before their list is cleared.
        for (Iterator iter = cores.iterator(); iter.hasNext(); ) {
            BaseCore core = (BaseCore) iter.next();

            core.disable();
        }

        getCores().clear();
        getPendingElements().clear();
        getOverlays().clear();
        setId(null);
        setCachedDirectory(null);

        setName(null);
        startRequested = false;
        useAssets = true;
        this.settings.website = null;
        this.settings.authorName = null;
        this.settings.category = 0;
        this.settings.description = null;
        this.settings.version = null;
        this.settings.copyright = null;
        this.settings.license = null;
        this.settings.portAuthor = null;

        this.settings.packageContext = null;

        this.settings.basePath = null;

        this.settings.folderName = null;

        this.settings.changelog = null;

        // Deletes this widget's preferences file from the app's shared_prefs directory. widgetId
        // is not reset above, so the name still matches, for example widget7.xml.
        File spf = new File(context.getApplicationContext().getFilesDir()
                .getParentFile().getPath()
                + "/shared_prefs", "widget" + getWidgetId() + ".xml");
        spf.delete();

        // onCancel is posted to each listener before the list is cleared.
        loading = true;
        postNotifyStarted();
        listeners.clear();
    }

    @Override
    public String getName() {
        return settings.name;
    }

    @Override
    public String getTagName() {
        // Tag name this node answers to in the XUL tree.
        return "window";
    }

    @Override
    public AbstractWidget getWidget() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        // Equal when both the string id and widgetId match. hashCode uses the same two values, so
        // an id hash h with widgetId 7 gives h*10 + 7.
        boolean result = true;
        if (other != this) {
            if (other == null) {
                result = false;
            } else if (other instanceof AbstractWidget) {
                AbstractWidget widget = (AbstractWidget) other;
                if (!widget.getId().equals(getId()) || getWidgetId() != widget.widgetId) {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return getId().hashCode() * 10 + getWidgetId();
    }

    public void setCategory(int category) {
        this.settings.category = category;
    }

    public void setChangelog(String changelog) {
        this.settings.changelog = changelog;
    }
}
