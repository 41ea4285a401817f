/*
 * Serializable, Gson-mapped category of expressions with an id, a display name and two icon URLs,
 * one for the selected state and one for the unselected state; toString prints all four.
 */
package com.duowan.minivideo.main.expression;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExpressionTypeInfo implements Serializable {
    @SerializedName(value = "id")
    public String id;

    /**
     * Icon shown while this category is selected; imgUrlUnSelected is the icon for the other
     * state.
     */
    @SerializedName(value = "imgUrlSelected")
    public String imgUrlSelected;

    @SerializedName(value = "imgUrlUnSelected")
    public String imgUrlUnSelected;

    @SerializedName(value = "name")
    public String name;

    @Override
    public String toString() {
        return "ExpressionTypeInfo={" +
                "id=" + id +
                ", name=" + name +
                ", imgUrlSelected=" + imgUrlSelected +
                ", imgUrlUnSelected=" + imgUrlUnSelected +
                "}";
    }
}
