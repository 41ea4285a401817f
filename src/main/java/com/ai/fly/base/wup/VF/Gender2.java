/*
 * Two gender constants pair a toString name with a getValue code; the constructor files each at
 * its index in a static array, which must stay declared above the constants.
 */
package com.ai.fly.base.wup.VF;

public final class Gender2 {

    private String name = new String();
    private Gender2(int index,int _value,String __name)
    {

        name = __name;
        this._value = _value;
        __values[index] = this;
    }
    private static Gender2 __values[] = new Gender2[2];

    public String toString()
    {
        return name;
    }
    private int _value;
    public int getValue()
    {
        return _value;
    }
    public static final Gender2 EG_MALE = new Gender2(0, 0, "EG_MALE");
    public static final Gender2 EG_FEMALE = new Gender2(1, 1, "EG_FEMALE");

}
