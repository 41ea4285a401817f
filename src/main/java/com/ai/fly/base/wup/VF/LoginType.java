/*
 * Two login-type constants with codes 1 and 2, named by toString; each constructor stores its
 * instance at the slot index, so slot 0 holds code 1, not code 0.
 */
package com.ai.fly.base.wup.VF;

public final class LoginType {

    private String name = new String();
    private LoginType(int index,int _value,String __name)
    {
        name = __name;
        this._value = _value;
        __values[index] = this;
    }

    private static LoginType __values[] = new LoginType[2];

    public String toString()
    {
        return name;
    }
    private int _value;
    public static final LoginType ELOGIN_FACEBOOK = new LoginType(0, 1, "ELOGIN_FACEBOOK");
    public static final LoginType ELOGIN_GOOGLE = new LoginType(1, 2, "ELOGIN_GOOGLE");

}
