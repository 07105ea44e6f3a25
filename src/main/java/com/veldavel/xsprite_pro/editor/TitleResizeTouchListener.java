/*
 * Resizes the drawer by dragging its titles in portrait and switches pager pages on title presses.
 * A press records the start point and limits, moves set the clamped drawer height, and release
 * fits the preview above the drawer.
 */
package com.veldavel.xsprite_pro.editor;

import android.view.MotionEvent;
import android.view.View;

import com.veldavel.xsprite_pro.R;

class TitleResizeTouchListener implements View.OnTouchListener {
	final XWidgetEditorFragment fragment;
    /**
     * Screen-space Y of the press, view-local Y plus the view's screen top, so a drag that moves
     * the view does not skew the distance.
     */
    float touchStartY = 0;
    int maxHeight = 0;
    int minHeight = 0;
    int startHeight = 0;
    int[] screenLocation;
    int delta;

    TitleResizeTouchListener(XWidgetEditorFragment fragment) {
        screenLocation = new int[2];
		this.fragment = fragment;
	}

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            view.getLocationOnScreen(screenLocation);
            touchStartY = event.getY() + screenLocation[1];
            startHeight = fragment.drawerParams.height;
            minHeight = fragment.titleLayout.getHeight();
            maxHeight = fragment.editorRoot.getHeight();

            switch (view.getId()) {
            case R.id.title_xobject:
                // Title views switch the pager to the page index held in their tag; other views
                // fall through to the drag.
                fragment.pager.setCurrentItem((Integer) view.getTag());
                return true;
            case R.id.title_attributes:
                fragment.pager.setCurrentItem((Integer) view.getTag());
                return true;
            case R.id.title_xcore:
                fragment.pager.setCurrentItem((Integer) view.getTag());
                return true;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            if (!XWidgetEditorFragment.isLandscape) {
            fragment.preview.setViewBounds(0, 0,
                    fragment.editorRoot.getWidth(),
                    fragment.editorRoot.getHeight() - fragment.drawerParams.height);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (!XWidgetEditorFragment.isLandscape) {
                view.getLocationOnScreen(screenLocation);
                // Upward drags grow the drawer: a press at screen Y 800 moved to Y 700 gives delta
                // 100, so a 300 start height becomes 400, then is clamped to the title-height
                // minimum and editor-height maximum read at the press.
                delta = (int) (touchStartY - event.getY() - screenLocation[1]);
                fragment.drawerParams.height = startHeight + delta;
                if (fragment.drawerParams.height <= minHeight) {
                    fragment.drawerParams.height = minHeight;
                } else if (startHeight + delta >= maxHeight) {
                    fragment.drawerParams.height = maxHeight;
                }
                fragment.drawerView.requestLayout();
                break;
            }
            return false;
        }
        return true;
    }

}
