package com.garbefen.ContactHelper;

import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Display app's about info
 */
public class AboutActivity extends BaseActivity {

	/**
	 * Cached in a static so the raw resource is read only once per process; null means it has not
	 * been loaded yet.
	 */
	public static String contentText = null;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		LinearLayout content = new LinearLayout(getApplicationContext());
		content.setOrientation(LinearLayout.VERTICAL);

		if (contentText == null) {
			StringBuffer buffer = new StringBuffer();

			InputStream is = getResources().openRawResource(R.raw.about);

			// The reader decodes across reads, so a character split between chunks stays whole.
			InputStreamReader reader = new InputStreamReader(is);
			char[] buf = new char[256];

			try {
				// Reads 256 characters at a time until read reports no more data.
				int len = reader.read(buf);
				while (len > 0) {
					buffer.append(buf, 0, len);
					buf = new char[256];
					len = reader.read(buf);
				}
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Carriage returns are stripped so CRLF line endings show as single line breaks.
			contentText = buffer.toString().replaceAll("\r", "");
		}

		TextView txtContent = new TextView(this);
		txtContent.setTextSize(18);
		// Web, email, phone and map links are all detected.
		txtContent.setAutoLinkMask(Linkify.ALL);
		txtContent.setText(contentText);

		content.addView(txtContent);

		Button btnApps = new Button(this);
		btnApps.setText("APPs");
		btnApps.setOnClickListener(new MarketSearchListener(this));

		content.addView(btnApps);

		Button btn = new Button(this);
		btn.setText(getString(R.string.back));
		btn.setOnClickListener(new BackButtonListener(this));
		content.addView(btn);

		setContentView(content);
		setTitle(getString(R.string.app_name) + " - " + BaseActivity.appVersion + " - Alex Doe");
	}
}
