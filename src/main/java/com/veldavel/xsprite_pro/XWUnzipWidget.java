/*
 * Unpacks a widget file opened through an ACTION_VIEW intent, showing progress in a text view and
 * a bar. onCreate checks external storage, then resolves the file from the intent's data path. It
 * sets widgetPath and widgetFile before starting a background thread built from this activity, so
 * both are ready when that thread runs.
 */
package com.veldavel.xsprite_pro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

public class XWUnzipWidget extends LibraryInitActivity {

	Handler handler;
	public File widgetFile;

	public TextView infoText;
	public ProgressBar progressBar;
	public Button actionButton;

	public String widgetPath;

	public XWUnzipWidget() {
		handler = new UnzipHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.xw_unzip_widget);

		infoText = (TextView) findViewById(R.id.txtinfo);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		actionButton = (Button) findViewById(R.id.bt);

		// Without mounted storage, the bar is hidden, the action button is shown and nothing is
		// unpacked.
		if (!XWLib.isExternalStorageMounted()) {
			// error...
			this.infoText.setText(R.string.can_not_find_sdcard);
			this.progressBar.setVisibility(ProgressBar.INVISIBLE);
			this.actionButton.setVisibility(Button.VISIBLE);
			return;
		}

		Intent intent = getIntent();
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {

			widgetPath = intent.getData().getPath();
			widgetFile = new File(widgetPath);

			// A missing file just returns and leaves the layout as inflated.
			if (!widgetFile.exists()) {
				return; // error
			}

			infoText.setText(getResources().getString(R.string.unpacking_widget) + ": " + widgetFile.getName());
			(new Thread(new UnzipRunnable(this))).start();
		}
	}

}
