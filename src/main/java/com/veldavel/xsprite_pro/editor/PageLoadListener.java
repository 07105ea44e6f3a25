/*
 * Follows a widget's load in the editor through start, rendered frames, errors, finish and cancel.
 * Start and finish flag the widget and sync the tree, preview, widget list and menu to it; cancel
 * hides the preview and returns the fragment to loading with no folder.
 */
package com.veldavel.xsprite_pro.editor;

import android.graphics.Bitmap;
import android.view.View;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.app.XmlConfigNode;
import com.veldavel.xsprite_pro.app.XwidgetCallback;

class PageLoadListener implements XwidgetCallback {
	final XWidgetEditorFragment fragment;

    PageLoadListener(XWidgetEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart(AbstractWidget w) {
        w.started = true;
        fragment.treeViewAdapter.refresh();
        fragment.progressDialog.dismiss();
        fragment.editorHelper.selectItem((XmlConfigNode) null);
        fragment.updatePreviewSize();
        XWLib.getInstance();
        // Control buttons appear one second (1000 ms) after start, through DelayedRefreshRunnable.
        XWLib.mainHandler.postDelayed(new DelayedRefreshRunnable(this), 1000);
    }

    @Override
    public void onSuccess(AbstractWidget w, Bitmap bm) {
        fragment.preview.setBitmap(bm);
        fragment.preview.requestRedraw(1);
    }

    @Override
    public void onError(AbstractWidget w, Exception e) {
        fragment.preview.setError(e);
        // On error the welcome layout is swapped for the editor layout, so the preview that
        // received the error is on screen.
        fragment.findViewByIdSafe(R.id.welcome_layout).setVisibility(View.GONE);
        fragment.findViewByIdSafe(R.id.editor_root_layout).setVisibility(View.VISIBLE);
        fragment.updateOptionsMenu();
    }

    @Override
    public void onFinish(AbstractWidget w) {
        w.finished = true;
        fragment.preview.loadWidget();
        fragment.widgetListAdapter.setSource(w);
        fragment.setLoading(false);
        fragment.pager.setCurrentItem(0);
        fragment.folderName = w.getId();
        fragment.updateOptionsMenu();
        // A pending info request is served once the widget finishes and the flag is then cleared,
        // so the dialog shows once per request.
        if (fragment.infoPending) {
            fragment.showWidgetInfoDialog();
            fragment.infoPending = false;
        }
    }

    @Override
    public void onCancel(AbstractWidget w) {
        fragment.preview.hideWidget();
        fragment.folderName = null;
        fragment.treeViewAdapter.collapseAll();
        fragment.editorHelper.selectItem((XmlConfigNode) null);
        fragment.setLoading(true);
        fragment.updateOptionsMenu();
    }
}
