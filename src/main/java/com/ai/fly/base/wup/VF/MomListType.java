/*
 * Three constants with codes 1 to 3 and names from toString. The constructor fills a three-slot
 * static array by index, one below each code, so adding a constant needs a larger array.
 */
package com.ai.fly.base.wup.VF;

public final class MomListType {
    private String name = new String();
    private MomListType(int index,int _value,String __name)
    {

        name = __name;
        this._value = _value;
        __values[index] = this;
    }
    private static MomListType __values[] = new MomListType[3];

public String toString()
{
    return name;
}

private int _value;
public static final MomListType E_MOMLIST_USER = new MomListType(0, 1, "E_MOMLIST_USER");
public static final MomListType E_MOMLIST_HOT = new MomListType(1, 2, "E_MOMLIST_HOT");
public static final MomListType E_MOMLIST_COMPOSITE = new MomListType(2, 3, "E_MOMLIST_COMPOSITE");

}
