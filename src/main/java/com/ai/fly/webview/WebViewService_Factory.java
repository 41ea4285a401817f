/*
 * A component factory that returns a new WebViewServiceImpl each time create is called.
 */
package com.ai.fly.webview;

import com.dralavo.arch.ComponentFactory;
import com.dralavo.webview.WebViewServiceImpl;

public class WebViewService_Factory implements ComponentFactory<WebViewService> {

    @Override
    public WebViewService create() {
        return new WebViewServiceImpl();
    }
}
