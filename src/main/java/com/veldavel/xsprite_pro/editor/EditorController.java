/*
 * Singleton controller that edits one widget at a time. It loads or creates a BitmapWidget and
 * registers it in WidgetManager under id -100. It tracks the modified, saving and pendingSave
 * flags, runs real saves through SaveTask and backups through WriteFileThread, and runs periodic
 * autosave through a Timer. A recorder listener on the ObjectEditor turns model events into
 * UndoHistory commands and marks the widget modified. Static fields hold the folder chosen for the
 * editor and a changed flag that is consumed once.
 */
package com.veldavel.xsprite_pro.editor;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;

import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.XWMenuActivity;
import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.app.BitmapWidget;
import com.veldavel.xsprite_pro.app.WidgetManager;
import com.veldavel.xsprite_pro.app.XmlConfigNode;
import com.veldavel.xsprite_pro.app.XwidgetCallback;
import com.veldavel.xsprite_pro.render.XObject;
import com.veldavel.xsprite_pro.util.SkinLoader;
import com.veldavel.xsprite_pro.util.UiUtils;
import com.veldavel.xsprite_pro.util.ZipUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EditorController {
	/**
	 * Created lazily by getInstance and cleared by reset.
	 */
	private static EditorController instance = null;
	/**
	 * Set by setFolderName; read through getFolderName and consumeFolderChanged.
	 */
	private static String currentFolder = null;
	private static boolean folderChanged = false;
	private static String[] folderList = null;
	/**
	 * Receives the editor model's events; the constructor registers it, so edits are recorded from
	 * the start.
	 */
	private EditListener listener = new EditorEventRecorder(this);
	Context context = XWLib.getInstance();
	protected AbstractWidget widget;
	ObjectEditor editorModel = new ObjectEditor();
	UndoHistory history;
	private Timer autoSaveTimer;
	private TimerTask autoSaveTask;
	private boolean autoSaveEnabled;
	/**
	 * Set by markDirty and markChangedAndSave; while it is true, AutoSaveTask skips its save.
	 */
	boolean pendingSave;
	/**
	 * True from SaveTask.onPreExecute until onSaveFinished; while true, canSave refuses a second
	 * save.
	 */
	boolean saving;
	private boolean modified;

	protected EditorController(){
		editorModel.addListener(listener);
		history = new UndoHistory();
	}

	public static void openEditor(Context activity, String folderName) {
		Intent intent = new Intent(activity,
				XWidgetEditorActivity.class);
		intent.putExtra("folderName", folderName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(hasInstance()){
			setFolderName(folderName);
		}
		activity.startActivity(intent);

	}

	public static void setFolderName(String folderName) {
		// This is a reference comparison, so another String object with the same text still marks
		// the folder as changed.
		if (currentFolder != folderName) {
			currentFolder = folderName;
			folderChanged = true;
		}
	}

	/**
	 * Property names starting with "preview" or "editor" never enter the undo history; the node
	 * argument is not consulted.
	 */
	boolean isRecordable(XmlConfigNode node, String name) {
		return !name.startsWith("preview") && !name.startsWith("editor");
	}

	/**
	 * After reset, the next call builds a fresh controller with an empty history.
	 */
	public static EditorController getInstance() {
		if (instance == null) {
			instance = new EditorController();
		}
		return instance;
	}

	public static File getEditorFile(String folder) {
		return new File(XWLib.getWidgetsRootDir() + folder + "/editor.xul");
	}
	public static boolean hasInstance(){
		return instance!=null;
	}
	public static String getFolderName() {
		return currentFolder;
	}

	/**
	 * Returns true at most once per change, and only while a folder is set; the flag is cleared
	 * even when currentFolder is null.
	 */
	public static boolean consumeFolderChanged() {
		boolean result = folderChanged;
		folderChanged = false;
		return currentFolder != null && result;
	}

	/**
	 * Only "Icon.png" is redrawn, centred on a 256x256 bitmap; any other name returns the source
	 * itself. For a 512x256 source, width becomes 256 and height 256/2 = 128, giving dest
	 * (0,64)-(256,192). A 100x50 source is not scaled and lands at (78,103)-(178,153).
	 */
	public Bitmap fitBitmapToIcon(Bitmap source, String name) {
		if(source == null){
			return null;
		}
		if (name == null) {
			name = "Default.png";
		}
		Bitmap result = null;
		if (name.equals("Icon.png")) {
			result = Bitmap.createBitmap(256, 256, source.getConfig());
			Rect originRect = new Rect(0, 0, source.getWidth(),
					source.getHeight());
			float width = originRect.width(), height = originRect.height();
			float wh = (float) originRect.width() / (float) originRect.height();
			RectF destRect = new RectF();
			// A wide or square source larger than 256 is scaled by its width, and a tall one by
			// its height; smaller sources keep their size.
			if (originRect.width() > 256 && originRect.height() <= originRect.width()) {
				width = 256;
				height = width / wh;
			} else if (originRect.height() > 256 && originRect.height() > originRect.width()) {
				height = 256;
				width = wh * height;
			} 
			destRect.left = (256f - width) / 2;
			destRect.right = width + destRect.left;
			destRect.top = (256f - height) / 2;
			destRect.bottom = height + destRect.top;

			Canvas cs = new Canvas(result);
			cs.drawBitmap(source, originRect, destRect, null);
		} else {
			result = source;
		}
		return result;

	}

	public UndoHistory getHistory() {
		return history;
	}

	/**
	 * Modes as SaveTask handles them: 0 writes info and XUL, 1 writes info only, 2 writes XUL
	 * only.
	 */
	public void save(int mode) {
		save(mode, null);
	}

	/**
	 * When canSave is false, the callback runs at once on the calling thread; otherwise it runs
	 * after SaveTask finishes, in onPostExecute.
	 */
	public void save(int mode, Runnable callback) {
		if (canSave()) {
			new SaveTask(this, mode, callback).execute();
		}else if(callback!=null){
			callback.run();
		}
	}




	/**
	 * 加载小部件资料
	 * @param folderName 小部件所在文件夹名
	 * @param callback 回调
	 */
	public void loadXWidget(String folderName, XwidgetCallback callback) {
		// The load itself consumes any pending folder switch.
		folderChanged = false;
		Log.d("XWidgetEditor", "loadXWidget:folder=" + folderName);
		// An existing widget object is cleared by closeWidget and reused; a new one is built only
		// on the first load.
		if (widget != null) {
			closeWidget();
		} else {
			widget = new BitmapWidget(context, folderName, -100);
		}
		widget.setId(folderName);
		// the preview (onSuccess) gets every painted frame of the widget and keeps drawing it
		((BitmapWidget) widget).notifyOnLoad = true;
		((BitmapWidget) widget).keepBitmap = true;
		widget.addListener(callback);
		// Slot -100 is the same one that closeWidget removes.
		WidgetManager.getDefaultInstance().putWidget(-100, widget);
		widget.active = true;
		widget.setMessage("editor_" + folderName);
		widget.reload();
		// A freshly loaded widget is unmodified, so canSave stays false until an edit arrives.
		setModified(false);
	}

	public void createWidget(String widgetId, String widgetName, String templateFolder, Runnable callback) {
		if (widget != null) {
			closeWidget();
		} else {
			widget = new BitmapWidget(XWLib.getInstance(), widgetId, -100);
		}
		widget.setId(widgetId);
		widget.setName(widgetName);
		widget.setWidth(200);
		widget.setHeight(200);
		widget.active = true;
		// A new widget counts as modified, so the first save passes canSave.
		setModified(true);
		if (templateFolder == null) {
			File tempFolder = new File(XWLib.getWidgetsRootDir(), widgetId);
			if (!tempFolder.exists()) {
				tempFolder.mkdirs();
			}
			// A new skin starts with no window attributes but its size.
			widget.setAttributes(null);
			widget.getAttributes().put("width", "" + widget.getWidth());
			widget.getAttributes().put("height", "" + widget.getHeight());
			// Mode 0 writes both the info file and the XUL.
			save(0, callback);
		} else {
			// With a template, the folder is copied off the main thread, then saved in mode 1 on
			// the main thread. The template's skin.ini gives the copy its XUL name (mainSrc).
			SkinLoader.loadIni(templateFolder + "/skin.ini", widget);
			// Reapplies the chosen name after the template's ini has been loaded into the widget.
			widget.setName(widgetName);
			new TemplateCopyThread(this, templateFolder, callback).start();
		}
	}

	/**
	 * Re-arms the autosave timer when autosave is on; the editor calls this when it resumes.
	 */
	public void resume() {
		// The editor settings (EditorSettingsActivity, prefs "xwidget_editor") apply on every return.
		SharedPreferences prefs = context.getSharedPreferences("xwidget_editor", Context.MODE_PRIVATE);
		// When the key is missing, the current setting is kept.
		autoSaveEnabled = prefs.getBoolean("auto_save", autoSaveEnabled);
		// A parsed size of zero or less leaves the current history limit unchanged.
		int historySize = UiUtils.parseIntOrZero(prefs.getString("history_number", "20"));
		if (historySize > 0) {
			history.setMaxSize(historySize);
		}
		setAutoSave(autoSaveEnabled);
	}

	/**
	 * Stops the autosave timer while the editor is paused; autoSaveEnabled is kept for resume.
	 */
	public void pause() {
		if (autoSaveTimer != null) {
			// Cancelling discards the scheduled autosave, and nulling the field means pause twice
			// in a row does nothing the second time.
			autoSaveTimer.cancel();
			autoSaveTimer.purge();
			autoSaveTimer = null;
		}
	}

	public void setModified(boolean b) {
		modified = b;
	}

	public XObject getElement(String name) {
		return !hasWidget() ? null : widget.findElementByName(name);
	}

	public void setAutoSave(boolean enabled) {
		autoSaveEnabled = enabled;
		// The old timer is cancelled first, so a repeated call replaces the running timer instead
		// of adding another.
		if (autoSaveTimer != null) {
			autoSaveTimer.cancel();
			autoSaveTimer.purge();
		}
		if (enabled) {
			autoSaveTimer = new Timer();
			autoSaveTask = new AutoSaveTask(this);
			// The first run comes after 60 s and then every 60 s, on the Timer's own thread rather
			// than the UI thread.
			autoSaveTimer.schedule(autoSaveTask, 60000, 60000);
		}
	}

	/**
	 * Writes into the widget's base directory under the given name. Only names ending in "png" or
	 * "jpg" are compressed; any other name leaves an empty file and returns false. A missing
	 * directory returns false.
	 */
	public boolean saveBitmap(Bitmap bitmap, String name) {
		if (bitmap != null) {
			if (name == null) {
				name = "Default.png";
			}
			Bitmap output = fitBitmapToIcon(bitmap, name);
			FileOutputStream fos = null;
			boolean result = false;
			try {
				fos = new FileOutputStream(widget.getBaseDirectory() + name);
				if (name.endsWith("png")) {
					result = output.compress(Bitmap.CompressFormat.PNG, 100,
							fos);
				} else if (name.endsWith("jpg")) {
					result = output.compress(Bitmap.CompressFormat.JPEG, 100,
							fos);
				}
				// The cached image is dropped even if compression failed, so the next load reads
				// the file.
				XWLib.imageCache.remove(widget.getBaseDirectory()+name);
			} catch (FileNotFoundException e) {
				return false;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}

			}
			return result;
		}
		return false;
	}

	/**
	 * Renders the widget at its own width and height into a new ARGB_8888 bitmap.
	 */
	public Bitmap captureBitmap() {
		Bitmap result = null;
		if (!hasWidget()) {
			return null;
		}
		result = Bitmap.createBitmap(widget.getWidth(), widget.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(result);
		widget.paint(c);
		return result;
	}

	public AbstractWidget getWidget() {
		return widget;
	}

	public String getFolder() {
		return !hasFolder() ? null : widget.getId();
	}

	public String getWidgetDirectory() {
		return !hasWidget() ? XWLib.getWidgetsRootDir() : widget
				.getBaseDirectory();
	}

	public boolean canSave() {
		// A save needs an active widget with an id, no save in progress, and unsaved changes.
		return hasWidget() && !saving && isModified();
	}

	public boolean hasWidget() {
		// closeWidget nulls the id and clears active, so a closed widget fails this check.
		return widget != null && widget.active && widget.getId() != null;
	}


	/**
	 * Starts a backup write and sets pendingSave, which makes AutoSaveTask skip its save.
	 */
	public void markChangedAndSave() {
		saveInBackground();
		pendingSave = true;
	}

	public void markDirty() {
		pendingSave = true;
	}

	/**
	 * Frees slot -100, disposes all history commands and stops autosave; the widget object is
	 * cleared but kept for reuse.
	 */
	public void closeWidget() {
		WidgetManager.getDefaultInstance().removeWidget(-100);
		getHistory().clear();
		setAutoSave(false);
		if (widget != null) {
			widget.setId(null);
			widget.active = false;
			widget.clearAll();
		}
	}

	/**
	 * Dropping both references makes the next getInstance build a new controller.
	 */
	public void reset() {
		closeWidget();
		widget = null;
		instance = null;
	}

	public void openWidgetMenu() {
		if (hasWidget()) {
			int widgetId = widget.getWidgetId();
			Intent intent = new Intent(context, XWMenuActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.setData(Uri.withAppendedPath(
					Uri.parse("URI_SCHEME://widget/id/"),
					String.valueOf(widgetId)));
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					widget.getWidgetId());
			context.getApplicationContext().startActivity(intent);
		}
	}

	/**
	 * Returns null without a widget; otherwise returns a new list that the widget fills with its
	 * element names.
	 */
	public List collectItems() {
		List elements = null;
		if (!hasWidget()) {
			return null;
		}
		elements = new ArrayList();
		widget.collectElementNames(elements);
		return elements;
	}
	public boolean hasFolder(){
		return hasWidget() && widget.getId()!=null;
	}

	public ObjectEditor getEditorModel() {
		return editorModel;
	}

	public boolean isModified() {
		return modified;
	}

	public void saveInBackground() {
		if (hasWidget()) {
			// The lock is held only while the thread is started; WriteFileThread does its writing
			// outside it.
			synchronized (widget) {
				new WriteFileThread(this).start();
			}
		}

	}

	/**
	 * Removes the editor.xul backup; SaveTask calls this after a successful write.
	 */
	public void deleteFile() {
		if (hasWidget()) {
			File file = getEditorFile(widget.getId());
			if (file != null) {
				file.delete();
			}
		}
	}

	public String exportPackage() {
		if (!hasWidget()) {
			return null;
		}
		// The target is <packaged dir>/<folder>.xwp. Any older file is deleted before zipping, and
		// any exception returns null.
		String targetPath = XWLib.getPackagedDir()
				+ "/" + getFolder() + ".xwp";
		File targetFile = new File(targetPath);
		if (!targetFile.getParentFile().exists()) {
			targetFile.getParentFile().mkdirs();
		}
		targetFile.delete();
		try {
			targetFile.createNewFile();
			ZipUtil.zip(getWidget().getBaseDirectory(), targetPath);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return targetPath;
	}
}
