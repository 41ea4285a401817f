/*
 * Shows Instagram authorization in a full-screen dialog with a WebView and a progress bar. The
 * constructor builds the views. startAuth must run before setRequest or show, because both use the
 * InstagramAuthFlow it creates. show loads the flow's auth URL. Each navigation then goes through
 * handleRedirect, which looks for a code in the URL. A non-empty code is handed to the flow and
 * the dialog is cancelled. Back presses step through WebView history before closing the dialog.
 */
package com.sydero.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.sydero.account.R;

import java.net.MalformedURLException;

public class InstagramAuthDialog extends Dialog {

    private ProgressBar progressBar;
    private WebView webView;
    private ViewGroup mainLayout;
    /**
     * Null until startAuth runs; protected so subclasses overriding setupWebView or handleRedirect
     * can use it.
     */
    protected InstagramAuthFlow authFlow;

    public InstagramAuthDialog(@NonNull Context context) {
        this(context, R.style.InstagramDialogTheme);
    }

    public InstagramAuthDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_instagram_auth);
        // make the dialog full width and full height
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mainLayout = findViewById(R.id.layout_auth_main);
        webView = findViewById(R.id.wb_dialog_instagram);
        progressBar = findViewById(R.id.pb_dialog_instagram);
        // Applies the default horizontal drawable; callers can replace it later through the
        // chainable setter.
        setProgressDrawable(context.getResources()
                .getDrawable(R.drawable.progressbar_horizontal));
    }

    /**
     * Every call makes a new flow and sets new clients on the same WebView, replacing any earlier
     * flow.
     */
    public InstagramAuthDialog startAuth(String clientId, String clientSecret, String redirectUri) {
        authFlow = new InstagramAuthFlow(clientId, clientSecret, redirectUri);
        setupWebView();
        return this;
    }

    /**
     * Passed straight to the current flow, so it must follow startAuth.
     */
    public InstagramAuthDialog setRequest(InstagramRequest request) {
        authFlow.setRequest(request);
        return this;
    }

    public InstagramAuthDialog setProgressDrawable(Drawable progressDrawable) {
        progressBar.setProgressDrawable(progressDrawable);
        return this;
    }

    protected void setupWebView() {
        //启用javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Shows the bar while a page is loading (progress below 100) and hides it once
                // loading completes.
                if (progressBar != null) {
                    if (progress < 100) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                InstagramAuthDialog.this.handleRedirect(url);
                view.loadUrl(url);
                return true;
            }
        });
    }

    protected void handleRedirect(String url) {
        try {
            // URLs with no code give an empty result and leave the dialog open for the next
            // navigation.
            String code = authFlow.getCodeFromUrl(url);
            if (!TextUtils.isEmpty(code)) {
                authFlow.handleCode(code);
                // Uses cancel, not dismiss, so a registered cancel listener fires after the code
                // has been handled.
                super.cancel();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void show() {
        // The dialog is shown before the page is requested, so the progress bar updates appear on
        // screen.
        super.show();
        webView.loadUrl(authFlow.getAuthUrl());
    }

    @Override
    public void onBackPressed() {
        // The dialog closes only when the WebView has no earlier page to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
