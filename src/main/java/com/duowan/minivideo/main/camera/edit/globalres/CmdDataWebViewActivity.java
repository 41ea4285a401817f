/*
 * Hosts a WebView that loads the command's URL and receives file data from the page through a
 * JavaScript bridge. The data is decoded by the command's file type, written to a cache file and
 * broadcast as the result. start() passes a CmdDataBundle in the intent, and onCreate stores it in
 * cmdData, which every later step reads: the type check, decoding, file name and result event.
 * Page calls to invoke go through saveCmdData, which decodes and writes on an IO thread, reports
 * back on the main thread, and finishes the activity on success. The chrome client also routes
 * page file-picker requests to a system image chooser and returns the picked URIs.
 */
package com.duowan.minivideo.main.camera.edit.globalres;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.util.FileUtil2;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.jswebview.web.JsSupportWebActivity;
import com.duowan.minivideo.main.R;
import com.bi.minivideo.main.camera.record.lua.uitemplate.WebCMD;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.Charset;

/**
 * 通过WebView接收CMD数据，并按CMD的文件类型保存到缓存文件
 *
 * @see WebCMD
 */
public class CmdDataWebViewActivity extends BaseActivity {

    public static final String TAG = "CmdDataWebViewActivity";

    /**
     * Set once in onCreate from the intent; it stays null if onCreate finishes early on invalid
     * arguments.
     */
    private CmdDataBundle cmdData;

    private WebView webView = null;
    private ImageView backButton = null;
    private TextView tvTitle;
    /**
     * Pending single-Uri picker callback from the openFileChooser overloads; it is cleared after a
     * result is delivered.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Pending Uri[] callback from onShowFileChooser; in onActivityResult it takes precedence over
     * uploadCallback.
     */
    private ValueCallback<Uri[]> uploadCallbackLollipop;

    /**
     * Opens with a slide-in-from-right enter animation; finish() pairs it with its own exit
     * animation.
     */
    public static void start(BaseActivity activity, CmdDataBundle data) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                activity, R.anim.slide_enter_from_right, 0);
        Intent intent = new Intent(activity, CmdDataWebViewActivity.class);
        intent.putExtra(CmdDataBundle.TAG, data);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    /**
     * Rejects data whose declared type differs, ignoring case, from the command's type; a null
     * fileType also fails here. Decoding then uses the command's own type string, not the
     * caller's.
     */
    @SuppressLint("CheckResult")
    private void saveCmdData(String fileType, final String data) {
        if (!cmdData.cmd.getFileType().equalsIgnoreCase(fileType)) {
            MLog.error(TAG, "File TYPE NOT EQUAL! except: %s But:%s",
                    cmdData.cmd.getFileType(), fileType);
            return;
        }
        // Decoding and writing run on the IO scheduler, and the result or any thrown exception
        // comes back on the main thread. The subscription is dropped when the activity is
        // destroyed, so onFileSaved never runs after that.
        Observable.just(data)
                .map(this::decodeData)
                .map(this::writeToCache)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::onFileSaved, CmdDataWebViewActivity::onSaveError);
    }

    /**
     * Turns a null or empty decode result into an exception so the stream ends in onSaveError. For
     * example, text_UTF8/txt with an empty string yields zero bytes and fails here.
     */
    private byte[] decodeData(String data) throws Exception {
        byte[] bytes = parseData(cmdData.cmd.getFileType(), data);
        if (bytes == null || bytes.length == 0) {
            throw new IllegalArgumentException("Parse Data Failed!");
        }
        return bytes;
    }

    /**
     * Writes into a fixed cache subfolder under the file name the command supplies, so a later
     * save with the same name targets the same file.
     */
    private File writeToCache(byte[] data) throws Exception {
        File cacheDir = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), "Noizz/cmd_res");
        File file = new File(cacheDir, cmdData.cmd.getEffectTypeFileName());
        FileUtil2.writeBytesToFile(file, data, false, true);
        return file;
    }

    /**
     * Runs on the main thread. A missing or empty file is reported as a failure without finishing,
     * so the page stays open. On success, the bundle and file are posted on the EventBus before
     * the activity closes.
     */
    private void onFileSaved(File file) throws Exception {
        if (!file.exists() || file.length() <= 0) {
            ToastUtils.showToast(R.string.save_failed, 0);
        } else {
            MLog.info(TAG, "Save File Success! File: ", file.getAbsolutePath());
            EventBus.getDefault().post(new GlobalResResponse(cmdData, file));
            finish();
        }
    }

    private static void onSaveError(Throwable throwable) throws Exception {
        MLog.error(TAG, "Save File Error! %s", Log.getStackTraceString(throwable));
        ToastUtils.showToast(R.string.save_failed, 0);
    }

    /**
     * Maps the page payload to bytes by exact, case-sensitive type. For PNG, the fixed data-URL
     * prefix is cut off by length before Base64 decoding; the two base64 types are decoded whole;
     * text is encoded as UTF-8. A PNG payload shorter than the prefix, or invalid Base64, throws,
     * and the save stream turns that into onSaveError.
     */
    @Nullable
    private byte[] parseData(@WebCMD.FILE_TYPE String fileType, String data) {
        switch (fileType) {
            case "image/png":
                return Base64.decode(data.substring("data:image/png;base64,".length()), Base64.DEFAULT);
            case "lua_base64/lua":
            case "effect_base64/ofeffect":
                return Base64.decode(data, Base64.DEFAULT);//base64数据
            case "text_UTF8/txt":
                return data.getBytes(Charset.forName("UTF-8"));
            // Unknown types throw instead of returning null, which also ends the stream in
            // onSaveError.
            default:
                MLog.error(TAG, "Not Support FileType %s", fileType);
                throw new IllegalArgumentException("Not Support FileType : " + fileType);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.info(TAG, "onCreate savedInstanceState:" + savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ScreenUtils.getInstance().init(this);

        ScreenUtils.getInstance().setupWindow(this);

        setContentView(R.layout.activity_logo_webview);

        // A missing bundle, empty URL or null command closes the activity before any view is set
        // up, leaving webView and tvTitle null; finish and destroyWebView guard for that.
        cmdData = (CmdDataBundle) getIntent().getSerializableExtra(CmdDataBundle.TAG);
        if (cmdData == null || TextUtils.isEmpty(cmdData.url) || cmdData.cmd == null) {
            MLog.warn(TAG, "invalid Arguments");
            finish();
            return;
        }

        webView = findViewById(R.id.wv_logo_edit);
        backButton = findViewById(R.id.iv_logo_back);
        tvTitle = findViewById(R.id.tv_title);

        backButton.setOnClickListener(this::onBackClick);

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // Mixed content mode only exists from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 默认实现会取消加载
                super.onReceivedSslError(view, handler, error);
            }
        });
        webView.setWebChromeClient(new ChromeClient());
        // Exposes JsBridge to page script under the name LogoAction; this is the only path by
        // which the page sends data into saveCmdData.
        webView.addJavascriptInterface(new JsBridge(), "LogoAction");
        webView.setBackgroundColor(Color.parseColor("#0d0012"));

        String userAgent = webView.getSettings().getUserAgentString();
        // Appends the isoda marker to the WebView's default user agent instead of replacing it.
        userAgent = userAgent + " isoda";
        webView.getSettings().setUserAgentString(userAgent);

        String loadUrl = JsSupportWebActivity.appendLocaleParams(cmdData.url);
        webView.loadUrl(loadUrl);
    }


    private void onBackClick(View view) {
        onBackPressed();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MLog.info(TAG, "onSaveInstanceState:" + outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        MLog.info(TAG, "onRestoreInstanceState:" + savedInstanceState);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On API 21 the WebView is torn down when the window detaches, and onDestroy skips it; on
        // every other level onDestroy does it. Because destroyWebView nulls the field, any repeat
        // call does nothing.
        if (Build.VERSION.SDK_INT == 21) {
            destroyWebView();
        }
    }

    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT != 21) {
            destroyWebView();
        }
        super.onDestroy();
        MLog.info(TAG, "onDestroy");
    }

    @Override
    public void finish() {
        if (webView != null) {
            // Replaces the current page with a blank one before the activity closes.
            webView.loadUrl("about:blank");
        }
        if (tvTitle != null) {
            tvTitle.setVisibility(View.INVISIBLE);
        }
        super.finish();
        // Replaces the default exit transition with the slide-out animation; it is called after
        // super.finish() so the new transition applies to this close.
        overridePendingTransition(0, R.anim.slide_exit_from_left);
        MLog.info(TAG, "finish");
    }

    /**
     * Detaches the WebView from its parent before stopping and destroying it. Errors from destroy
     * are only logged, and the field is nulled so later calls do nothing.
     */
    private void destroyWebView() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {
                MLog.error(TAG, ex);
            }
            webView = null;
        }
    }

    private void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 10000 ties the chooser result back to onActivityResult and
        // handleLollipopResult.
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 10000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10000) {
            if (null == uploadCallback && null == uploadCallbackLollipop) return;
            // A cancelled or empty pick becomes null, and null is still delivered, so the page's
            // pending request completes.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (null != uploadCallbackLollipop) {
                handleLollipopResult(requestCode, resultCode, intent);
            } else if (null != uploadCallback) {
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        }
    }

    /**
     * Builds the Uri[] for the Lollipop callback. Clip-data items fill the array, but a non-null
     * data string replaces it with one URI, so three clip items plus a data string give one
     * result. Cancelled or empty picks deliver null, and the callback is cleared after delivery.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleLollipopResult(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;
        if (requestCode == 10000 && null != uploadCallbackLollipop) {
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            uploadCallbackLollipop.onReceiveValue(results);
            uploadCallbackLollipop = null;
        }
    }

    public class ChromeClient extends WebChromeClient {


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Mirrors the page title into the header text view.
            tvTitle.setText(title);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
            uploadCallback = uploadMsgs;
            openImageChooser();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            uploadCallback = uploadMsg;
            openImageChooser();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadCallback = uploadMsg;
            openImageChooser();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadCallbackLollipop = filePathCallback;
            openImageChooser();
            return true;
        }
    }


    public class JsBridge {

        /**
         * Called from page script on the WebView's bridge thread, not the main thread.
         * setBitmapData needs both params non-empty and always saves param2 as image/png, while
         * setWebData passes param1 as the type. Other method names are only logged.
         */
        @JavascriptInterface
        public void invoke(String method, String param1, String param2) {
            MLog.info(TAG, "CMD data web invoke Method: %s", method);
            if ("setBitmapData".equals(method) && !FP.empty(param1) && !FP.empty(param2)) {
                saveCmdData("image/png", param2);
            } else if ("setWebData".equals(method)) {
                saveCmdData(param1, param2);
            }
        }

    }

}
