package com.valdatix.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valdatix.cadca2017myti.R;

import utils.Theme;

/**
 * Shows a web page (extra "url"; a url without a scheme gets one) under a header in the colours of
 * the event (extra "EventKey"). Links open in the same view.
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_activity);
		Theme thm = Theme.getInstance(this, getIntent().getStringExtra("EventKey"));
		final TextView title = (TextView) findViewById(R.id.webViewTitle);
		title.setBackgroundColor(thm.getHeaderBackColor());
		title.setTextColor(thm.getHeaderForeColor());

		String url = URLUtil.guessUrl(getIntent().getStringExtra("url"));
		title.setText(url);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				title.setText(view.getTitle());
			}
		});
		webView.loadUrl(url);
	}
}
