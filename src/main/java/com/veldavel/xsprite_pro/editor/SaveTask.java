package com.veldavel.xsprite_pro.editor;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.io.Writer;

import org.xmlpull.v1.XmlPullParserException;

/**
 * AsyncTask that writes the widget to disk. onPreExecute sets saving, and doInBackground writes
 * the files chosen by the mode. onPostExecute clears saving and sets modified to the opposite of
 * the result. On success it shows a toast and broadcasts a reload for the widget's folder, then
 * runs the callback.
 */
class SaveTask extends AsyncTask {

	final EditorController owner;

	private final Runnable callback;

	private final int saveMode;

	SaveTask(EditorController editorController, int mode, Runnable callback2) {
		owner = editorController;
		saveMode = mode;
		callback = callback2;
	}

	protected Boolean doSave(Object... params) {
		Writer writer = null;
		try {
			// Mode 0 writes info and XUL, 1 writes info only, 2 writes XUL only; any other mode
			// writes nothing yet still returns true.
			if (saveMode == 0
							|| saveMode == 1) {
				writer = WidgetXmlWriter.openWidgetFile(owner.widget);
				WidgetXmlWriter.writeInfo(owner.widget, writer);
				writer.close();
			}
			if (saveMode == 0
					|| saveMode == 2) {
				writer = WidgetXmlWriter.openXulFile(owner.widget);
				WidgetXmlWriter.writeXul(owner.widget,
						writer);
				writer.close();
			}
			// The editor.xul backup is removed only after every requested write has succeeded.
			owner.deleteFile();
			return true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
		// Every caught exception ends here, and false leaves the widget marked modified.
		return false;
	}
	protected void onSaveFinished(Boolean result){
		owner.saving = false;
		owner.setModified(!result);
		if (result) {
			Toast.makeText(owner.context, ("saving success"),
					Toast.LENGTH_SHORT).show();
			
			Intent intent = new Intent("com.veldavel.xsprite_pro.reloadWidget");
			intent.putExtra("folderName", owner.widget.getId());
			owner.context.sendBroadcast(intent);
		}
		// The callback runs on the main thread whether the save succeeded or failed.
		if (callback != null) {
			callback.run();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return doSave(params);
	}

	@Override
	protected void onPostExecute(Object object) {
		onSaveFinished((Boolean)object);
	}

	@Override
	protected void onPreExecute() {
		owner.saving = true;
	}
}
