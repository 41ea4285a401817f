/*
 * Five notice-category constants named by toString; slots run 0 to 4 while codes are 0, 1, 2, 4
 * and 8, so each nonzero code is a distinct power of two and slot and code part ways from slot 3
 * on.
 */
package com.ai.fly.base.wup.VF;

public final class NoticeCategory {

    private NoticeCategory(int index,int _value,String __name)
    {

        name = __name;
        this._value = _value;
        __values[index] = this;
    }
    private static NoticeCategory __values[] = new NoticeCategory[5];
    /**
     * Declared below the constructor yet still set first: instance initialisers run before the
     * constructor body, so name ends up holding __name.
     */
    private String name = new String();
    public String toString()
    {
        return name;
    }
    private int _value;

    public static final NoticeCategory E_NOTICE_CATE_DEFAULT = new NoticeCategory(0, 0, "E_NOTICE_CATE_DEFAULT");
    public static final NoticeCategory E_NOTICE_CATE_FOLLOWED = new NoticeCategory(1, 1, "E_NOTICE_CATE_FOLLOWED");
    public static final NoticeCategory E_NOTICE_CATE_REPLIED = new NoticeCategory(2, 2, "E_NOTICE_CATE_REPLIED");
    public static final NoticeCategory E_NOTICE_CATE_FAVORED = new NoticeCategory(3, 4, "E_NOTICE_CATE_FAVORED");
    public static final NoticeCategory E_NOTICE_CATE_SYSTEM = new NoticeCategory(4, 8, "E_NOTICE_CATE_SYSTEM");

}
