/*
 * Three push-event constants with codes 1 to 3, exposed through getValue and named by toString;
 * each sits at its slot index, one below its code, in a static array declared before them.
 */
package com.ai.fly.base.wup.VF;

public final class PushEvent {

    private String name = new String();
    private PushEvent(int index,int _value,String __name)
    {

        name = __name;
        this._value = _value;
        __values[index] = this;
    }
    private static PushEvent __values[] = new PushEvent[3];
    private int _value;
    public String toString()
    {
        return name;
    }
    public int getValue()
    {
        return _value;
    }
    public static final PushEvent E_PUSH_ARRIVED = new PushEvent(0, 1, "E_PUSH_ARRIVED");
    public static final PushEvent E_PUSH_CLICKED = new PushEvent(1, 2, "E_PUSH_CLICKED");
    public static final PushEvent E_PUSH_SHOW = new PushEvent(2, 3, "E_PUSH_SHOW");

}
