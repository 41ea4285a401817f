/*
 * Eight report-reason constants whose codes 0 to 7 equal their slot index, named by toString. The
 * constructor files each instance into the eight-slot static array, which is declared above the
 * constants so it is allocated before they are built.
 */
package com.ai.fly.base.wup.VF;

public final class ReportReason {

    private String name = new String();
    private ReportReason(int index,int _value,String __name)
    {
        name = __name;
        this._value = _value;
        __values[index] = this;
    }

    /**
     * Size 8 matches the eight constructor calls below, indices 0 to 7; a ninth constant would
     * need it raised.
     */
    private static ReportReason __values[] = new ReportReason[8];

    public String toString()
    {
        return name;
    }

    private int _value;
    public static final ReportReason E_REPORTREASON_DEFAULT = new ReportReason(0, 0, "E_REPORTREASON_DEFAULT");
    public static final ReportReason E_REPORTREASON_ADVERTISEMENT = new ReportReason(1, 1, "E_REPORTREASON_ADVERTISEMENT");
    public static final ReportReason E_REPORTREASON_SEXUALCONTENT = new ReportReason(2, 2, "E_REPORTREASON_SEXUALCONTENT");
    public static final ReportReason E_REPORTREASON_ABUSIVECONTENT = new ReportReason(3, 3, "E_REPORTREASON_ABUSIVECONTENT");
    public static final ReportReason E_REPORTREASON_ILLEGAL = new ReportReason(4, 4, "E_REPORTREASON_ILLEGAL");
    public static final ReportReason E_REPORTREASON_HARASSMENT = new ReportReason(5, 5, "E_REPORTREASON_HARASSMENT");
    public static final ReportReason E_REPORTREASON_TORT = new ReportReason(6, 6, "E_REPORTREASON_TORT");
    public static final ReportReason E_REPORTTARGET_RELIGION = new ReportReason(7, 7, "E_REPORTTARGET_RELIGION");
}
