/*
 * Loads a URL passed in the starting intent into a JavaScript-enabled WebView under a title bar.
 * The title also comes from the intent; when it is empty, the page's own title is shown once
 * loading finishes.
 */
package com.privero.gw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.privero.gw.R;

/**
 * 活动网页界面
 */
public class ActivitiesWebViewActivity extends BaseActivity {

    private WebView webView;
    private TextView tv_title;

    /**
     * Both extras are read again later: url in onCreate, and title both in onCreate and in
     * onPageFinished.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, ActivitiesWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_webview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // An explicit title always wins; for example, start(ctx, url, "") leaves the bar
                // empty until the page reports a non-empty title.
                if (TextUtils.isEmpty(getIntent().getStringExtra("title")) && !TextUtils.isEmpty(view.getTitle())) {
                    tv_title.setText(view.getTitle());
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
