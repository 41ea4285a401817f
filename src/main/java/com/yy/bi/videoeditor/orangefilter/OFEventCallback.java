package com.yy.bi.videoeditor.orangefilter;

import androidx.annotation.Keep;

/**
 * An event that an OrangeFilter effect sends as JSON: its id tells what happened.
 */
@Keep
public class OFEventCallback {
    public int id;
}
