/*
 * An empty final class with no members.
 */
package com.dorvarex.callme.webview;

public final class WebViewConfig {
}
