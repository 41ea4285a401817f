package com.bi.basesdk.pojo;

import androidx.annotation.Keep;

import java.io.Serializable;

/** The app conditions (permissions) a material's ad asks for; the app reads none of its fields. */
@Keep
public class MaterialAppConditionInfo implements Serializable {
}
