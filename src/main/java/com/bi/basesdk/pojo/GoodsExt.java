/*
 * Serializable product entry filled through Gson. Each field maps to the JSON key in its
 * SerializedName, for example button_texts for buttonText. Only getters are exposed, so values
 * come from deserialization.
 */
package com.bi.basesdk.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoodsExt implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("price")
    private long price;
    @SerializedName("button_texts")
    private String buttonText;
    @SerializedName("sku")
    private String sku;
    @SerializedName("type")
    private int type;

    public String getSku() {
        return sku;
    }

    public long getPrice() {
        return price;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
