/*
 * Shows a remote document inside the app by handing its address to the Google Docs viewer. The
 * viewer runs in a WebView that is built in code and fills the layout, and a back image closes the
 * screen.
 */
package com.dorranix.hkfc;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DocumentActivity extends Activity {

	private LinearLayout documentLayout;
	private String mURL;
    private ImageView backButton;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);

        documentLayout = (LinearLayout) findViewById(R.id.document_layout);

        // The starting intent must carry a "url" extra. Without any extras, getExtras returns null
        // and this line throws before anything is shown.
        mURL = this.getIntent().getExtras().getString("url");
        
        WebView mainWebView = new WebView(this);
        // MATCH_PARENT in both directions makes the WebView take all of document_layout, because
        // it is that layout's only view added here.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainWebView.setLayoutParams(lp);
        documentLayout.addView(mainWebView);
        
        WebSettings mainWebSettings = mainWebView.getSettings();
        mainWebSettings.setJavaScriptEnabled(true);
        // Uri.encode also escapes ':' and '/', so the whole document address travels as one query
        // value of the viewer address instead of being split into parts of it.
        mainWebView.loadUrl("https://docs.google.com/viewer?url=" + Uri.encode(mURL));
        
        //show back button
        backButton = (ImageView) findViewById(R.id.image_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View v) 
			{
				finish();
				return;
			}
		});
    }
    
    
}
