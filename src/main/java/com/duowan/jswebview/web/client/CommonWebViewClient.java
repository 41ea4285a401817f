/*
 * Lets WebView link handlers form a chain, where each client can hold one next client.
 * interceptLoad asks that next client first and passes on its TRUE or FALSE verdict, and otherwise
 * reports NOT_CATCH. The filter limits a client to the links of one URL scheme, which matches
 * checks.
 */
package com.duowan.jswebview.web.client;

import android.webkit.WebView;

import com.duowan.jswebview.web.ClientDelegate;
import com.duowan.jswebview.web.UrlFilter;

public class CommonWebViewClient {
    /**
     * 判断该拦截用的，该返回不介入接下来的分发。
     *
     */
    public enum LoadValue {
        TRUE,
        FALSE,
        NOT_CATCH // 不拦截
    }

    public enum ClientType {
        APP(1), // 点击调用app
        BROWSER(2),// 点击弹出浏览器
        HOSTNOTHING(3), // 有scheme但没有host
        SCHEMENOTHING(4); // 既没有scheme也没有host

        private int value = 0;

        private ClientType(int value) {
            this.value = value;
        }

        /**
         * This overload of the enum's valueOf(String) never fails: any unknown code falls through
         * to SCHEMENOTHING, so valueOf(0) and valueOf(7) both return it.
         */
        public static ClientType valueOf(int value) {
            switch (value) {
                case 1:
                    return APP;
                case 2:
                    return BROWSER;
                case 3:
                    return HOSTNOTHING;
                default:
                    return SCHEMENOTHING;
            }
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * Next link in the chain; when null, interceptLoad ends the walk with NOT_CATCH.
     */
    private CommonWebViewClient chainedClient;
    protected ClientDelegate clientDelegate;

    public void setChainedClient(CommonWebViewClient chainedClient) {
        this.chainedClient = chainedClient;
    }

    public void setClientDelegate(ClientDelegate delegate) {
        this.clientDelegate = delegate;
    }

    protected UrlFilter filter;

    /** The links (of the filter's scheme) this client handles. */
    public void setFilter(UrlFilter filter) {
        this.filter = filter;
    }

    /** Whether the link is one of this client's filter. */
    protected boolean matches(String targetUrl) {
        return filter != null && filter.scheme != null && targetUrl != null
                && targetUrl.regionMatches(true, 0, filter.scheme + ":", 0, filter.scheme.length() + 1);
    }

    public LoadValue interceptLoad(WebView webView, String targetUrl) {
        // Only a definite TRUE or FALSE from the chain ends the walk with that verdict; NOT_CATCH
        // or null from the next client gives NOT_CATCH here.
        if (this.chainedClient != null) {
            LoadValue value = chainedClient.interceptLoad(webView, targetUrl);
            if (LoadValue.TRUE.equals(value) || LoadValue.FALSE.equals(value)) {
                return value;
            }
        }
        return LoadValue.NOT_CATCH;
    }
}
