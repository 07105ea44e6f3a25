/*
 * Counts the entries in a directory on an AsyncTask worker and writes the result, such as "3"
 * followed by the plural unit string, into the TextView it was made for. It removes that view from
 * FileBrowserAdapter.thumbTasks both on completion and on cancellation.
 */
package com.veldavel.xsprite_pro.widgetlist;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.veldavel.xsprite_pro.R;

import java.io.File;
import java.io.FileFilter;

class ItemCountTask extends AsyncTask {
    private final FileFilter filter;
    private final View view;

    ItemCountTask(FileFilter fileFilter, View view1) {
        filter = fileFilter;
        view = view1;
    }

    /**
     * Only files[0] is counted, so execute needs at least one File.
     */
    protected String countItems(File[] files) {
        int count = FileBrowserAdapter.countItems(files[0], filter);
        // Only counts above 1 take the plural unit; 0 and 1 use the singular one.
        String unit = count > 1 ? FileBrowserAdapter.getStringRes(R.string.unit_items) : FileBrowserAdapter.getStringRes(R.string.unit_item);
        return (new StringBuilder(String.valueOf(count))).append(unit).toString();
    }

    protected void showResult(String s) {
        FileBrowserAdapter.thumbTasks.remove(view);
        ((TextView) view).setText(s);
    }

    @Override
    protected Object doInBackground(Object params[]) {
        // Runs on the worker thread, and the cast requires the task to be executed with File
        // arguments.
        return countItems((File[]) params);
    }

    @Override
    protected void onCancelled() {
        FileBrowserAdapter.thumbTasks.remove(view);
    }

    @Override
    protected void onPostExecute(Object obj) {
        showResult((String) obj);
    }
}
