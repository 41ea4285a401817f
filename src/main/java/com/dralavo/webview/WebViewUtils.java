/*
 * A final class that declares no fields, methods or constructors.
 */
package com.dralavo.webview;

public final class WebViewUtils {
}
