/*
 * Four user-step constants with codes 1 to 4, named by toString; slots run 0 to 3, so slot equals
 * code minus one, and the static array must stay sized at least four.
 */
package com.ai.fly.base.wup.VF;

public final class UserStep {

    private String name = new String();
    private UserStep(int index,int _value,String __name)
    {

        name = __name;
        this._value = _value;
        __values[index] = this;
    }
    private static UserStep __values[] = new UserStep[4];

    public String toString()
    {
        return name;
    }
    private int _value;
    public static final UserStep E_USER_REGISTER = new UserStep(0, 1, "E_USER_REGISTER");
    public static final UserStep E_USER_NICKNAME = new UserStep(1, 2, "E_USER_NICKNAME");
    public static final UserStep E_USER_GENDER = new UserStep(2, 3, "E_USER_GENDER");
    public static final UserStep E_USER_ICON = new UserStep(3, 4, "E_USER_ICON");

}
