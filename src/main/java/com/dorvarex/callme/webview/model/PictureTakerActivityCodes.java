/*
 * Holder for two empty nested marker interfaces, Method and Style.
 */
package com.dorvarex.callme.webview.model;

public class PictureTakerActivityCodes {
    public interface Method
    {
    }

    public interface Style{
    }
}
