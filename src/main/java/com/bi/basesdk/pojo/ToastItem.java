package com.bi.basesdk.pojo;

import androidx.annotation.Keep;

import java.io.Serializable;

/** One unlock prompt of a material: its type names the way to unlock (e.g. "external_ad"). */
@Keep
public class ToastItem implements Serializable {
    public String type;
}
