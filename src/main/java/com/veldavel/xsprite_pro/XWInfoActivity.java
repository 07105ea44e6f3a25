/*
 * Shows an info dialog whose text is an HTML asset, picking the Chinese asset when the locale is
 * Chinese. Touches outside the window bounds and the Back key call close, which finishes the
 * activity. The text view and the two layouts get click listeners built with this activity.
 */
package com.veldavel.xsprite_pro;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class XWInfoActivity extends LibraryInitActivity {

	public void close() {
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch outside the decor view's hit rectangle closes the dialog, but the event is
		// still passed on to normal dispatch.
		Rect dialogBounds = new Rect();
		getWindow().getDecorView().getHitRect(dialogBounds);
		if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
			close();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.xw_info);

		final DisplayMetrics md = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(md);

		TextView textInfo = ((TextView) findViewById(R.id.textinfo));
		// The asset is chosen once per creation, and Html.fromHtml turns its markup into styled
		// text for the view.
		String ver = XWLib.readAssetText(this, XWLib.isChineseLocale() ? "info_cn.html" : "info.html");
		textInfo.setText(Html.fromHtml(ver));
		textInfo.setClickable(true);
		textInfo.setFocusable(true);
		textInfo.setOnClickListener(new InfoCloseListener(this));
		findViewById(R.id.layoutbg).setOnClickListener(new InfoBackListener(this));
		findViewById(R.id.layout).setOnClickListener(new InfoDismissListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			close();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void UpradeButtonClicked(View v) {
		XWLib.openOwnMarketPage(this);
	}
}
