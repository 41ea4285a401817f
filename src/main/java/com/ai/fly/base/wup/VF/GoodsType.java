/*
 * One goods-type constant, array slot 0 holding code 1, named by toString; the static array
 * precedes the constant so its constructor finds the array already allocated.
 */
package com.ai.fly.base.wup.VF;

public final class GoodsType {

    private String name = new String();
    private GoodsType(int index,int _value,String __name)
    {
        name = __name;
        this._value = _value;
        __values[index] = this;
    }
    private static GoodsType __values[] = new GoodsType[1];

    public String toString()
    {
        return name;
    }
    private int _value;
    public static final GoodsType EGOODSTYPE_RANK = new GoodsType(0, 1, "EGOODSTYPE_RANK");

}
