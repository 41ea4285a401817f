/*
 * Four shared mutable int values; typeOne and typeThree equal 1, the others 2.
 */
package com.bi.baseui.imageview.xuanimageview.constants;

public class ModeConstants {
    public static int typeOne = 1;
    public static int typeTwo = 2;
    public static int typeThree = 1;
    public static int typeFour = 2;
}
