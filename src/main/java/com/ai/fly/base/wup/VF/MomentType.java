/*
 * Five moment-type constants with codes 0 to 4, each equal to its slot index, named by toString.
 * The constructor writes into the five-slot static array, so a sixth constant needs the size
 * raised or class initialisation fails on an out-of-bounds store.
 */
package com.ai.fly.base.wup.VF;

public final class MomentType {
    private String name = new String();
    private MomentType(int index,int _value,String __name)
    {
        name = __name;
        this._value = _value;
        __values[index] = this;
    }
    private static MomentType __values[] = new MomentType[5];
    public String toString()
    {
        return name;
    }
    private int _value;
    public static final MomentType E_MOMENT_MICVIDEO = new MomentType(0, 0, "E_MOMENT_MICVIDEO");
    public static final MomentType E_MOMENT_USER_SHOOT = new MomentType(1, 1, "E_MOMENT_USER_SHOOT");
    public static final MomentType E_MOMLIST_APP = new MomentType(2, 2, "E_MOMLIST_APP");
    public static final MomentType E_MOMLIST_GRAB = new MomentType(3, 3, "E_MOMLIST_GRAB");
    public static final MomentType E_MOMENT_COMPOSITE = new MomentType(4, 4, "E_MOMENT_COMPOSITE");

}
