/*
 * Three report-target constants with codes 1 to 3, named by toString; the constructor stores each
 * at slot index 0 to 2 in a static array allocated above them.
 */
package com.ai.fly.base.wup.VF;

public final class ReportTarget {

    private String name = new String();
    private ReportTarget(int index,int _value,String __name)
    {
        name = __name;
        this._value = _value;
        __values[index] = this;
    }
    private static ReportTarget __values[] = new ReportTarget[3];

    public String toString()
    {
        return name;
    }
    private int _value;
    public static final ReportTarget E_REPORTTARGET_MOMENT = new ReportTarget(0, 1, "E_REPORTTARGET_MOMENT");
    public static final ReportTarget E_REPORTTARGET_COMMENT = new ReportTarget(1, 2, "E_REPORTTARGET_COMMENT");
    public static final ReportTarget E_REPORTTARGET_USER = new ReportTarget(2, 3, "E_REPORTTARGET_USER");

}
