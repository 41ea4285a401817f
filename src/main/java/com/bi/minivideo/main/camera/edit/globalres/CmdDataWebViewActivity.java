/*
 * Hosts a web page that produces an effect resource and saves what the page sends back to a cache
 * file. start passes a CmdDataBundle in the intent, and onCreate loads the bundle's url in a
 * WebView that exposes a JavaScript bridge. The page calls the bridge with a file type and a
 * payload. parseAndSave checks that type against the bundle's command, then decodes and writes the
 * payload off the main thread; on success it posts a ResourceReadyMessage and finishes. A chrome
 * client also answers the page's file inputs by launching an image picker and handing the chosen
 * URIs back.
 */
package com.bi.minivideo.main.camera.edit.globalres;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.bi.basesdk.util.BitmapSaveUtil;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.lua.uitemplate.WebCMD;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.io.File;
import java.nio.charset.Charset;

public class CmdDataWebViewActivity extends BaseActivity {

    public static final String TAG = "CmdDataWebViewActivity";

    /**
     * Read from the intent in onCreate. Every save step uses its cmd for the expected type and the
     * output file name, so it is non-null whenever the bridge can fire.
     */
    private CmdDataBundle dataBundle;
    private WebView webView = null;
    private TextView titleView;
    private ImageView backButton = null;


    /**
     * Opens the activity with a slide-in animation. The bundle travels under the same extra key
     * that onCreate reads back as a Serializable.
     */
    public static void start(BaseActivity fromActivity, CmdDataBundle dataBundle) {

        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(fromActivity,
                R.anim.slide_enter_from_right, 0);

        Intent intent = new Intent(fromActivity, CmdDataWebViewActivity.class);
        intent.putExtra("Extra_CMD_DATA", dataBundle);
        ActivityCompat.startActivity(fromActivity, intent, options.toBundle());
    }

    @SuppressLint("CheckResult")
    private void parseAndSave(String fileType, String content) {

        // Rejects a payload whose declared type differs from the command's, ignoring case. For
        // setBitmapData the type passed in is fixed, so that path only succeeds when the command
        // itself expects that type.
        if (!dataBundle.cmd.getFileType().equalsIgnoreCase(fileType)) {
            MLog.error(TAG, "File TYPE NOT EQUAL! except: %s But:%s",
                    dataBundle.cmd.getFileType(), fileType);
            return;
        }

        // Decoding and writing run on the io scheduler, and the result returns on the main thread.
        // The chain is dropped at DESTROY, so no callback reaches a destroyed activity. Any
        // exception from decoding or writing lands in onSaveError.
        Observable.just(content)
                .map(this::decodeCmdData)
                .map(this::writeCacheFile)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::onFileSaved, CmdDataWebViewActivity::onSaveError);

    }

    private byte[] decodeCmdData(String data) throws Exception {

        // 解析数据
        byte[] decodedData = decodeByType(dataBundle.cmd.getFileType(), data);

        // An empty decode result, such as one from an empty payload, counts as a failure and goes
        // to the error path instead of producing an empty file.
        if ((decodedData == null || decodedData.length == 0)) {
            throw new IllegalArgumentException("Parse Data Failed!");
        }

        return decodedData;
    }

    private File writeCacheFile(byte[] decodedData) throws Exception {

        // All files share one cache folder and are named by the command, so two commands with the
        // same effect type file name write to the same path.
        File cacheDir = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), "bi/cmd_res");
        File cacheFile = new File(cacheDir, dataBundle.cmd.getEffectTypeFileName());

        BitmapSaveUtil.saveByteFile(cacheFile, decodedData, false, true);
        return cacheFile;
    }

    private void onFileSaved(File file) throws Exception {

        // A missing or zero-length file is treated as a failed save and leaves the page open.
        if (file.exists() && file.length() > 0) {

            MLog.info(TAG, "Save File Success! File: %s", file.getAbsolutePath());
            // Listeners receive the bundle together with the saved file, and the activity closes
            // only after this post.
            tv.athena.core.sly.SlyBus.sendMessage(new ResourceReadyMessage(dataBundle, file));

            finish();
        } else {
            ToastUtil.show(R.string.save_failed, Toast.LENGTH_SHORT);
        }

    }

    /**
     * Static because it touches no instance state. The user sees the same toast as for an empty
     * file.
     */
    private static void onSaveError(Throwable e) throws Exception {

        MLog.error(TAG, "Save File Error! %s", Log.getStackTraceString(e));
        ToastUtil.show(R.string.save_failed, Toast.LENGTH_SHORT);
    }


    @Nullable
    private byte[] decodeByType(@WebCMD.FILE_TYPE String fileType, String content) {

        @WebCMD.FILE_TYPE
        String type = fileType;
        switch (type) {
            case "lua_base64/lua":
            case "effect_base64/ofeffect": {
                return Base64.decode(content, Base64.DEFAULT);
            }
            case "image/png": {
                // skip the "data:image/png;base64," prefix
                return Base64.decode(content.substring(22), Base64.DEFAULT);
            }
            case "text_UTF8/txt": {
                return content.getBytes(Charset.forName("UTF-8"));
            }
            // An unlisted type throws here. Because this runs inside the Rx chain, the error is
            // logged and toasted rather than crashing the app.
            default: {
                MLog.error(TAG, "Not Support FileType %s", fileType);
                throw new IllegalArgumentException("Not Support FileType : " + fileType);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MLog.info(TAG, "onCreate savedInstanceState:" + savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ScreenUtils.getInstance().init(this);
        ScreenUtils.adjustLayout(this);

        setContentView(R.layout.activity_logo_webview);

        dataBundle = (CmdDataBundle) getIntent().getSerializableExtra("Extra_CMD_DATA");

        // A missing extra, an empty url or a null cmd closes the activity at once, so the rest of
        // the class never sees an unusable bundle.
        if (dataBundle != null
                && !TextUtils.isEmpty(dataBundle.url)
                && dataBundle.cmd != null) {
            webView = findViewById(R.id.wv_logo_edit);
            backButton = findViewById(R.id.iv_logo_back);
            titleView = findViewById(R.id.tv_title);

            backButton.setOnClickListener(this::onBackClicked);

            initWebView(webView);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });
            webView.setWebChromeClient(new FileChooserChromeClient());
            // Page scripts reach WebActionBridge under the name LogoAction.
            webView.addJavascriptInterface(new WebActionBridge(), "LogoAction");

            webView.setBackgroundColor(Color.parseColor("#0d0012"));

            // Appends a fixed token to the WebView's default agent string rather than replacing
            // it.
            String addUa = webView.getSettings().getUserAgentString();
            String WEBCMD_UA = " isoda";
            addUa += WEBCMD_UA;
            webView.getSettings().setUserAgentString(addUa);
            webView.loadUrl(dataBundle.url);

        } else {

            MLog.warn(TAG, "invalid Arguments");

            finish();
        }
    }

    @SuppressLint("JavascriptInterface")
    public class WebActionBridge {

        /**
         * Page scripts call this on a WebView background thread, not the UI thread. parseAndSave
         * only starts the Rx chain, so no view is touched here.
         */
        @JavascriptInterface
        public void invoke(String method, String fileType, String fileData) {

            MLog.info(TAG, "CMD data web invoke Method: %s", method);

            // setBitmapData needs both arguments to be non-empty and always saves as image/png,
            // whatever type the page names. setWebData forwards both arguments unchecked, so a
            // type that does not match the command is rejected in parseAndSave. Other method names
            // are ignored.
            if ("setBitmapData".equals(method)) {
                if (!FP.empty(fileType) && !FP.empty(fileData)) {
                    parseAndSave("image/png", fileData);
                }
            }

            else if ("setWebData".equals(method)) {

                parseAndSave(fileType, fileData);
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView(WebView webView) {

        WebSettings webviewSettings = webView.getSettings();

        webviewSettings.setUseWideViewPort(true);
        webviewSettings.setLoadWithOverviewMode(true);
        webviewSettings.setJavaScriptEnabled(true);
        webviewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webviewSettings.setBuiltInZoomControls(false);
        webviewSettings.setUseWideViewPort(true);

        webviewSettings.setDomStorageEnabled(true);
        // The mixed content setting exists from Lollipop onward; with it, a page loaded over https
        // cannot load http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webviewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    private void onBackClicked(View view) {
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
        // On Lollipop the WebView is torn down here at detach, and on every other version
        // onDestroy does it, so teardown runs from exactly one of the two.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {//5.0
            initHuaweiGestureBoost();
        }
    }

    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
            initHuaweiGestureBoost();
        }
        super.onDestroy();
        MLog.info(TAG, "onDestroy");
    }

    @Override
    public void finish() {

        // Loading a blank page stops the current page before the activity goes. webView is null if
        // onCreate bailed out or teardown already ran.
        if (webView != null) {
            webView.loadUrl("about:blank");
        }
        if (titleView != null) {
            titleView.setVisibility(View.INVISIBLE);
        }

        super.finish();

        // Must follow super.finish so that the slide-out replaces the default exit animation.
        overridePendingTransition(0, R.anim.slide_exit_from_left);
        MLog.info(TAG, "finish");
    }

    /**
     * Detaches the WebView from its parent before destroying it, and nulls the field so that later
     * calls and finish skip it.
     */
    private void initHuaweiGestureBoost() {

        if (webView != null) {
            final ViewParent webParent = webView.getParent();
            if (webParent != null) {
                ((ViewGroup) webParent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            // Any throwable from destroy is logged, so the activity's own teardown continues.
            try {
                webView.destroy();
            } catch (Throwable e) {
                MLog.error(TAG, e);
            }

            webView = null;
        }
    }

    /**
     * Pending picker callbacks: the single-URI one comes from openFileChooser and the array one
     * from onShowFileChooser. Each is cleared once it has received a value.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> multiFileCallback;

    /**
     * 文件选择
     */
    public class FileChooserChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // titleView is set in onCreate before this client is installed, so it is non-null
            // whenever a title arrives.
            titleView.setText(title);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            fileCallback = uploadMsg;
            dispatchInitialized();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            fileCallback = uploadMsg;
            dispatchInitialized();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileCallback = uploadMsg;
            dispatchInitialized();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that the app handles the chooser and will call
            // filePathCallback itself.
            multiFileCallback = filePathCallback;
            dispatchInitialized();
            return true;
        }
    }

    private void dispatchInitialized() {
        // Only images are offered. Request code 10000 is the code that onActivityResult matches.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 10000);
    }

    //文件选择回传
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10000) {
            // A result that arrives with no stored callback is dropped.
            if (fileCallback == null && multiFileCallback == null) {
                return;
            }
            // A cancelled or empty result gives null, which reports that nothing was picked.
            Uri result_url = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The array callback takes precedence when both callbacks are set.
            if (multiFileCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result_url);
                fileCallback = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10000) {
            if (multiFileCallback != null) {
                // extracts selected files from intent. if result code was OK
                Uri[] results = null;
                // Both multi-select clip data and a single data string are read. When both are
                // present, the data string replaces the clip list; for example, two clip items
                // plus a data string yield a one-element array.
                if (resultCode == RESULT_OK && data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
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
                // null is delivered on cancel. The field is then cleared, so a later result cannot
                // reach this callback again.
                multiFileCallback.onReceiveValue(results);
                multiFileCallback = null;
            }

        }
    }

}
