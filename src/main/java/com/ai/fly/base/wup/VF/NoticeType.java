/*
 * Five notice-type constants named by toString, stored in slots 0 to 4 with codes 1, 2, 3, 4 and
 * 9; code 9 sits in slot 4, so code equals slot plus one only for the first four.
 */
package com.ai.fly.base.wup.VF;

public final class NoticeType {

    private String name = new String();
    private NoticeType(int index,int _value,String __name)
    {
        name = __name;
        this._value = _value;
        __values[index] = this;
    }
    private static NoticeType __values[] = new NoticeType[5];

    public String toString()
    {
        return name;
    }
    private int _value;
    public static final NoticeType E_NOTICE_COMMENT_FAVORED = new NoticeType(0, 1, "E_NOTICE_COMMENT_FAVORED");
    public static final NoticeType E_NOTICE_COMMENT_REPLIED = new NoticeType(1, 2, "E_NOTICE_COMMENT_REPLIED");
    public static final NoticeType E_NOTICE_MOMENT_FAVORED = new NoticeType(2, 3, "E_NOTICE_MOMENT_FAVORED");
    public static final NoticeType E_NOTICE_MOMENT_REPLIED = new NoticeType(3, 4, "E_NOTICE_MOMENT_REPLIED");
    public static final NoticeType E_NOTICE_FOLLOWED = new NoticeType(4, 9, "E_NOTICE_FOLLOWED");

}
