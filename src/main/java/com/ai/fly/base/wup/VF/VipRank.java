/*
 * One VIP-rank constant, slot 0 and code 1, read through getValue and named by toString; its array
 * is the first static field so it exists before construction.
 */
package com.ai.fly.base.wup.VF;

public final class VipRank {
    private static VipRank[] __values = new VipRank[1];
    private String name = new String();
    private VipRank(int index,int _value,String __name)
    {
        name = __name;
        this._value = _value;
        __values[index] = this;
    }

    public String toString()
    {
        return name;
    }
    private int _value;
    public int getValue()
    {
        return _value;
    }
    public static final VipRank EUSER_RANK_VIP_LIFE = new VipRank(0, 1, "EUSER_RANK_VIP_LIFE");

}
