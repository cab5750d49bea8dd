/*
 * Shows a titled page from the intent extras in a WebView with JavaScript turned on.
 */
package com.dorranix.hkfc;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows the page at key_url under the title key_title.
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.txt_title)).setText(extras.getString(getString(R.string.key_title)));

		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this view rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		// Loaded last, after the client is set, so the first page and its redirects already stay
		// in this view.
		webView.loadUrl(extras.getString(getString(R.string.key_url)));
	}
}
