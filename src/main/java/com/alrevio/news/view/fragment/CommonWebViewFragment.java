/*
 * Shows one web page inside a fragment, taking its address from the "m_url" argument.
 * onViewCreated enables JavaScript, turns off long presses, keeps progress tied to the requested
 * address and starts the load. onDestroyView tears the web view down together with the fragment's
 * view.
 */
package com.alrevio.news.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alrevio.news.R;

public class CommonWebViewFragment extends Fragment {

    WebView webViewDetail;
    ProgressBar progressBar;
    String mUrl = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read in onCreateView so the address is set before onViewCreated starts the load.
        mUrl = getArguments().getString("m_url");
        return inflater.inflate(R.layout.fragment_webview_common, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        webViewDetail = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.progressBar);

        WebSettings mWebSettings = webViewDetail.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        // Media on the page starts only after a user gesture, not on its own.
        mWebSettings.setMediaPlaybackRequiresUserGesture(true);

        webViewDetail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true; //disable long press
            }
        });

        webViewDetail.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // The address asked for, before any redirect. It can be null before the first
                // load takes effect. Progress updates are ignored until then.
                String originalUrl = webView.getOriginalUrl();
                if (originalUrl != null) {
                    // Only the requested address drives the progress bar, which is shown while
                    // progress is below 100 and hidden at 100.
                    if (originalUrl.equals(mUrl)) {
                        if (newProgress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                            progressBar.setVisibility(ProgressBar.VISIBLE);
                        }

                        progressBar.setProgress(newProgress);

                        if (newProgress == 100) {
                            progressBar.setVisibility(ProgressBar.GONE);
                        }
                    } else {
                        // Any other original address, such as one reached by following a link, is
                        // stopped and the requested address is loaded again, so the view stays on
                        // that page.
                        webView.stopLoading();
                        webView.loadUrl(mUrl);
                    }
                }
            }
        });

        webViewDetail.setWebViewClient(new WebViewClient() {
            // Load errors get no handling here, and no error page is loaded.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }
        });

        webViewDetail.setLongClickable(false);
        webViewDetail.loadUrl(mUrl);
    }

    @Override
    public void onDestroyView() {
        // Releases the web view's resources together with the fragment's view.
        super.onDestroyView();
        webViewDetail.destroy();
    }
}
