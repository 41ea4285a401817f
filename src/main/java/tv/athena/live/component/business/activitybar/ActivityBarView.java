/*
 * Hosts an activity bar web page in a container view of the host activity and opens or closes a
 * popup web dialog on request from that page. onInitView, through setActivityBarLayout, records
 * the container id only when the activity has a ViewGroup with that id; show then loads the page
 * into a WebViewFragment in that container and keeps the bar config for later dialogs. The page
 * reaches back through a JsApiCallback, whose popup and script requests are posted to the
 * main-thread handler. setComponentContext must run before onInitView and show, and release tears
 * down the dialog and the JS modules.
 */
package tv.athena.live.component.business.activitybar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentTransaction;

import com.dorvarex.callme.webview.api.IWebViewUIClient;
import com.dorvarex.callme.webview.api.WebFeatureConfig;

import tv.athena.live.api.activitybar.bean.ActivityBarConfig;
import tv.athena.live.api.activitybar.bean.EntryData;
import tv.athena.live.api.activitybar.service.IJsApiModule;
import tv.athena.live.base.arch.IComponentView;
import tv.athena.live.base.arch.IComponentViewModel;
import tv.athena.live.base.manager.ComponentContext;
import tv.athena.live.component.business.activitybar.webview.WebViewUrlCommonParams;
import tv.athena.live.component.business.activitybar.webview.fragment.WebViewDialogFragment;
import tv.athena.live.component.business.activitybar.webview.fragment.WebViewFragment;
import tv.athena.live.component.business.activitybar.webview.jsapi.JsApiCallback;
import tv.athena.live.utils.AthLog;
import tv.athena.util.FP;

class ActivityBarView implements IComponentView {
    private ActivityBarViewModel viewModel;

    public ActivityBarView() {
    }

    @Override
    public void onBindViewModel(IComponentViewModel iComponentViewModel) {
        // The bound view model must be an ActivityBarViewModel, or the cast throws
        // ClassCastException.
        setViewModel((ActivityBarViewModel) iComponentViewModel);
    }

    public void setComponentContext(ComponentContext componentContext) {
        this.componentContext = componentContext;
    }

    @Override
    public void onInitView(ArrayMap params) {
        if (params != null) {
            if (componentContext != null) {
                // A missing "activity_bar_layout" key gives null, which isViewGroupPresent
                // rejects, so layoutId stays unset.
                setActivityBarLayout((Integer) params.get("activity_bar_layout"));
            }
        }
    }

    /**
     * Returns true only for a positive id that resolves to a ViewGroup in the current activity;
     * componentContext must already be set.
     */
    private boolean isViewGroupPresent(Integer layoutResId) {
        if (layoutResId != null && layoutResId > 0) {
            View bar = componentContext.getActivity().findViewById(layoutResId);
            if (bar != null && bar instanceof ViewGroup) {
                return true;
            }
        }
        return false;
    }

    /**
     * A rejected id leaves layoutId at its previous value, which starts at -100.
     */
    public void setActivityBarLayout(Integer layoutResId) {
        if (isViewGroupPresent(layoutResId)) {
            this.layoutId = layoutResId;
        }
    }

    /**
     * Returns the room owner uid as a decimal string, e.g. 12345 gives "12345", or "" when the uid
     * is null.
     */
    private String getOwnerIdString() {
        Long keyId = componentContext.getViewModel().getRoomOwnerUid();
        if (keyId == null) {
            return "";
        }
        return String.valueOf(keyId);
    }


    /**
     * Sentinel -100 means no container was accepted; hasLayout compares against it.
     */
    private int layoutId = -100;

    public boolean hasLayout() {
        return layoutId != -100;
    }


    /**
     * Bound to the main looper, so work posted here runs on the main thread whatever thread the
     * page callback arrives on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    private ComponentContext componentContext;

    public void setViewModel(ActivityBarViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Guards showDialog, evaluateJavascript and dismissDialog: true when the activity is null,
     * destroyed or finishing.
     */
    private boolean isActivityUnavailable() {
        return componentContext.getActivity() == null || componentContext.getActivity().isDestroyed() || componentContext.getActivity().isFinishing();
    }


    /**
     * Stores config for later dialogs, adds its common query parameters to the URL, and puts a new
     * WebViewFragment into the container, replacing any earlier one.
     */
    public void show(ActivityBarConfig config, String url, EntryData entryData) {
        this.config = config;
        View bar = componentContext.getActivity().findViewById(layoutId);
        // INVISIBLE keeps the bar's layout space while the page loads; onPageFinished makes it
        // visible again.
        bar.setVisibility(View.INVISIBLE);
        WebFeatureConfig feature = new WebFeatureConfig(19);
        if (config != null) {
            // With a null config the URL is used unchanged.
            url = WebViewUrlCommonParams.appendParams(url, config.getUrlCommonParams());
        }
        WebViewFragment fragment = WebViewFragment.newInstance(componentContext.getActivity().getApplication(), url, feature.getFeatures());
        fragment.setConfig(config);
        fragment.setIJsSupportWebApi(new JsApiCallback() {

            @Override
            public Activity getActivity() {
                return componentContext.getActivity();
            }

            @Override
            public void showPopupWebView(final String url, String config) {
                AthLog.info("JavaScriptInterface", "ActivityBarView, showPopupWebView url=" + url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(url, config);
                    }
                });

            }

            @Override
            public void closePopupWebView() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                });

            }

            @Override
            public EntryData getEntryData() {
                return entryData;
            }

            @Override
            public long getSid() {
                Long sid = componentContext.getViewModel().getSid();
                // A null sid is reported to the page as 0.
                return sid == null ? 0L : sid;
            }

            @Override
            public String getOwnerName() {
                // The owner name given to the page is the owner uid string from getOwnerIdString.
                return getOwnerIdString();
            }

            @Override
            public void loadJavascript(final String javascript) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadJavascript2(javascript);
                    }
                });

            }

            @Override
            public long getOwnerUid() {
                return componentContext.getViewModel().getRoomOwnerUid();
            }

        });

        FragmentTransaction transaction = componentContext.getActivity().getSupportFragmentManager().beginTransaction();
        // The tag "activityBar" is how evaluateJavascript finds this fragment again.
        transaction.replace(layoutId, fragment, "activityBar");
        transaction.commit();
        //set IWebViewUIClient
        fragment.setWebViewUIClient(new IWebViewUIClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Reveals the bar 400 ms after the page finishes loading.
                bar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (bar != null) {
                            bar.setVisibility(View.VISIBLE);
                        }
                    }
                }, 400);
                // Clearing the client after the first finished load keeps later navigations in the
                // page from running the reveal again.
                fragment.setWebViewUIClient(null);

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }
        });

    }

    /**
     * Set by show; showDialog reuses it for URL parameters and hands it to the dialog fragment.
     */
    private ActivityBarConfig config;

    /**
     * Ignores an empty URL or an unavailable activity, then builds a WebViewDialogFragment with
     * the same common URL parameters and owner and room values as the bar, and shows it under the
     * tag that dismissDialog looks up.
     */
    public void showDialog(String url, String config) {
        if (FP.empty(url)) {
            return;
        }
        if (isActivityUnavailable()) {
            return;
        }
        WebFeatureConfig feature = new WebFeatureConfig(115);
        if (this.config != null) {
            url = WebViewUrlCommonParams.appendParams(url, this.config.getUrlCommonParams());
        }
        WebViewDialogFragment fragment = WebViewDialogFragment.newInstance(url, feature.getFeatures(), config);
        try {
            fragment.setConfig(this.config);
            fragment.setOwnerName(getOwnerIdString());
            // When the sid is null the dialog keeps its default sid of 0.
            if (componentContext.getViewModel().getSid() != null) {
                fragment.setSid(componentContext.getViewModel().getSid());
            }
            fragment.setOwnerUid(componentContext.getViewModel().getRoomOwnerUid());
            if (!fragment.isAdded()) {
                fragment.show(componentContext.getActivity().getSupportFragmentManager(), "WebViewDialogFragment");
            } else {
                AthLog.info("ActivityBarView", "DialogFragment is add");
            }
        } catch (IllegalStateException e) {
            AthLog.debug("ActivityBarView", "mWebViewDialogFragment.show error ", e);
        }
    }

    public void loadJavascript2(String script) {
        evaluateJavascript(script, null);
    }

    /**
     * Does nothing when the activity is unavailable, the script is empty, or no "activityBar"
     * fragment exists because show has not run yet. A null callback is replaced by one that logs
     * the result.
     */
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if (isActivityUnavailable()) {
            return;
        }
        if (TextUtils.isEmpty(script)) {
            return;
        }
        WebViewFragment fragment = (WebViewFragment) componentContext.getActivity().getSupportFragmentManager().findFragmentByTag("activityBar");
        if (fragment != null) {
            fragment.loadJavaScript(script, resultCallback == null ? new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    AthLog.error("ActivityBarView", "onReceiveValue: " + s);
                }
            } : resultCallback);
        }
    }

    public void dismissDialog() {
        AthLog.error("ActivityBarView", "close");
        if (isActivityUnavailable()) {
            return;
        }
        // Looks up the tag showDialog used; dismissAllowingStateLoss lets this work even after the
        // activity state is saved.
        WebViewDialogFragment dialogFragment = (WebViewDialogFragment) componentContext.getActivity().getSupportFragmentManager().findFragmentByTag("WebViewDialogFragment");
        if (dialogFragment != null) {
            if (dialogFragment.isAdded()) {
                dialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Dismisses any open dialog, calls release on each non-null JS API module in the stored
     * config, then empties the module list.
     */
    public void release() {
        dismissDialog();
        if (config != null) {
            if (config.getIJsApiModules() != null) {
                for (IJsApiModule module : config.getIJsApiModules()) {
                    if (module == null) {
                        continue;
                    }
                    module.release();
                }
                config.getIJsApiModules().clear();
            }
        }
    }
}
