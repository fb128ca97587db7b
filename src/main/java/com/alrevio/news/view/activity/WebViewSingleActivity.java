/*
 * Shows a single web page in a full-screen web view, taking its address and action bar title from
 * the "WEB_URL" and "TITLE" intent extras. onCreate wires everything before the first load. The
 * chrome client drives the progress bar and pulls the view back to the requested address, and the
 * web view client swaps in a bundled error page when a load fails. The up arrow finishes the
 * activity.
 */
package com.alrevio.news.view.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.alrevio.news.R;

public class WebViewSingleActivity extends AppCompatActivity {

    /**
     * Bundled asset shown when a load fails. The progress handler accepts it as a valid page, so
     * it is not replaced by the requested address again, which would otherwise send the view
     * straight back to the failing load.
     */
    static final String ERROR_PAGE = "file:///android_asset/web/err.html";
    WebView webViewDetail;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_single);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final String webViewUrl = getIntent().getStringExtra("WEB_URL");
        final String title = getIntent().getStringExtra("TITLE");

        getSupportActionBar().setTitle(title);

        progressBar = findViewById(R.id.progressBar);
        webViewDetail = findViewById(R.id.webViewDetail);
        WebSettings webSettings = webViewDetail.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Consuming the long press by returning true keeps the web view from acting on it.
        webViewDetail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true; //disable long press
            }
        });

        webViewDetail.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Progress is shown only for the requested address (before any redirect, or not
                // yet known early in the load) and the error page; any other page the view
                // reaches is stopped and the requested address is loaded again, so navigation away
                // from it does not stick.
                String originalUrl = webView.getOriginalUrl();
                if (originalUrl == null || originalUrl.equals(webViewUrl) || originalUrl.equals(ERROR_PAGE)) {
                    if (newProgress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                        progressBar.setVisibility(ProgressBar.VISIBLE);
                    }

                    progressBar.setProgress(newProgress);
                    if (newProgress == 100) {
                        progressBar.setVisibility(ProgressBar.GONE);
                    }
                } else  {
                    webView.stopLoading();
                    webView.loadUrl(webViewUrl);
                }
            }
        });

        webViewDetail.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The error page's progress then goes through the chrome client, which lets it
                // through because of the ERROR_PAGE check.
                webViewDetail.loadUrl(ERROR_PAGE);
            }
        });

        webViewDetail.setLongClickable(false);
        webViewDetail.loadUrl(webViewUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Only the home item finishes the activity, yet every item is reported as handled
            // because true is returned unconditionally.
            finish();
        }

        return true;
    }
}
