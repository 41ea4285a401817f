package com.bi.basesdk.pojo;

import androidx.annotation.Keep;

import java.io.Serializable;

/** A material's share settings as the server sends them; the app reads none of its fields. */
@Keep
public class BiShare implements Serializable {
}
