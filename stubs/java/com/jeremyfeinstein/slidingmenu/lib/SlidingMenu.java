// Stand-in (stubs/) for the SlidingMenu library, which no registry serves; see the class comment.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu, served by no registry),
 * with only the members the app calls. attachToActivity moves the window's content into this
 * layout; the menu lies over its left part, as wide as the window minus the behind offset, with
 * the shadow strip at its right edge. toggle() shows or hides it and calls the OnOpenListener when
 * it opens. Mode (left only), touch mode and behind scroll scale are accepted and not used.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_WINDOW = 0;

    /** Called when the menu opens. */
    public interface OnOpenListener {
        void onOpen();
    }

    private int shadowWidth;
    private int behindOffset;
    private View menu;
    private final FrameLayout behind;
    private final View shadow;
    private OnOpenListener openListener;

    public SlidingMenu(Activity activity) {
        super(activity);
        behind = new FrameLayout(activity);
        shadow = new View(activity);
        behind.setVisibility(View.GONE);
        shadow.setVisibility(View.GONE);
    }

    public void setMode(int mode) {
    }

    /**
     * Touch mode is ignored and no drag ever opens the menu in this stub, only toggle(), whereas
     * the library lets a swipe from the content's edge open it under TOUCHMODE_MARGIN.
     */
    public void setTouchModeAbove(int touchMode) {
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadow.setBackgroundResource(resId);
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setBehindScrollScale(float scale) {
    }

    /** Moves the window's content (the decor view's child) into this layout. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View above = decor.getChildAt(0);
        decor.removeView(above);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(shadow, new LayoutParams(shadowWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int res) {
        menu = LayoutInflater.from(getContext()).inflate(res, behind, false);
        behind.removeAllViews();
        behind.addView(menu);
    }

    public View getMenu() {
        return menu;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    /**
     * The menu appears or disappears at once in this stub, while the library slides the content
     * aside with an animation.
     */
    public void toggle() {
        if (behind.getVisibility() == View.VISIBLE) {
            behind.setVisibility(View.GONE);
            shadow.setVisibility(View.GONE);
            return;
        }
        int width = Math.max(getWidth() - behindOffset, 0);
        behind.getLayoutParams().width = width;
        ((LayoutParams) shadow.getLayoutParams()).leftMargin = width;
        behind.setVisibility(View.VISIBLE);
        shadow.setVisibility(View.VISIBLE);
        behind.requestLayout();
        if (openListener != null) {
            openListener.onOpen();
        }
    }
}
