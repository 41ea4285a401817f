/*
 * Holds the integer ids of bindable properties, one constant per property name, with _all at 0 for
 * a change of every property. The class only groups constants and cannot be instantiated. The
 * values are compile-time constants, so Java callers get them inlined and must be rebuilt when one
 * changes.
 */
package com.duowan.minivideo.main;

/**
 * The ids of the bindable properties of the module's observable beans (0 means all), as the app's
 * data-binding mappers (supervideo, main) name them.
 */
public final class PropertyIds {
    /**
     * The names are sorted alphabetically but the values are not, so look an id up by name rather
     * than by position. Each value is used by one name only. The values 10, 27, 34, 40 and 44 have
     * no name here.
     */
    public static final int _all = 0;
    public static final int addTime = 3;
    public static final int advertid = 9;
    public static final int advertise = 53;
    public static final int advertiseDescription = 39;
    public static final int advertiseTitle = 11;
    public static final int advertiseUrl = 1;
    public static final int cacheCommentList = 36;
    public static final int clientExtend = 25;
    public static final int comment = 50;
    public static final int commentCount = 22;
    public static final int commentInfo = 47;
    public static final int commentViews = 19;
    public static final int dateType = 37;
    public static final int dpiFloat = 13;
    public static final int duration = 33;
    public static final int dynamicSnapshotUrl = 16;
    public static final int existCreateScript = 26;
    public static final int flShotCmd = 4;
    public static final int flShotIconUrl = 6;
    public static final int guideName = 15;
    public static final int hasDownloadedCover = 28;
    public static final int hasShown = 17;
    public static final int id = 14;
    public static final int intoTime = 24;
    public static final int likeCount = 5;
    public static final int materialId = 21;
    public static final int materialType = 43;
    public static final int online = 49;
    public static final int pendingStatus = 45;
    public static final int playFrom = 7;
    public static final int position = 29;
    public static final int recommendDeliverSrc = 56;
    public static final int redirectUrl = 2;
    public static final int repliedCommentInfo = 31;
    public static final int repliedUser = 38;
    public static final int resUrl = 41;
    public static final int resUrlH265 = 23;
    public static final int resUrlLowBitrate = 8;
    public static final int resid = 32;
    public static final int resourceType = 55;
    public static final int shareCount = 12;
    public static final int snapshotUrl = 48;
    public static final int status = 30;
    public static final int strategy = 51;
    public static final int token = 46;
    public static final int topics = 42;
    public static final int uid = 35;
    public static final int user = 52;
    public static final int videoInfo = 20;
    public static final int videoType = 18;
    public static final int watchCount = 54;

    /**
     * A private constructor means no instances can be made.
     */
    private PropertyIds() {
    }
}
