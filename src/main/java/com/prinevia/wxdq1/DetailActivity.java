/*
 * Loads the shop article page for the i_id extra from the starting intent into a WebView.
 */
package com.prinevia.wxdq1;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DetailActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);

		//i_id由ListActivity传入
		CharSequence i_id = getIntent().getExtras().getCharSequence("i_id");
		WebView webView = findViewById(R.id.webView1);
		// With a plain WebViewClient, links opened from the page load in this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("http://shop.example/article.php?i_id=" + i_id);
	}
}
