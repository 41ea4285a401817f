/*
 * Two constants whose slot index equals their code, 0 and 1, named by toString; the static array
 * is declared first so each constructor can store into it.
 */
package com.ai.fly.base.wup.VF;

public final class MomWrapType {

    private String name = new String();
    private MomWrapType(int index,int _value,String __name)
    {

        name = __name;
        this._value = _value;
        __values[index] = this;
    }
    private static MomWrapType __values[] = new MomWrapType[2];

public String toString()
{
    return name;
}
private int _value;
public static final MomWrapType E_MOMWRAP_MICVIDEO = new MomWrapType(0, 0, "E_MOMWRAP_MICVIDEO");
public static final MomWrapType E_MOMWRAP_OPER_AD = new MomWrapType(1, 1, "E_MOMWRAP_OPER_AD");

}
