package com.bi.basesdk.schemelaunch;

/**
 * The UriMatcher codes of the app's deep-link paths.
 */
public interface UriCodes {
    int H5 = 1;
    int VideoDetail = 2;
    int Recommendation = 3;
    int Record = 4;
    int Music = 5;
    int DetailList = 6;
    int PersonalCenter = 7;
    int MessageCenter = 8;
    int PersonalCenterWildcard = 9;
    int ShenQuTinyVideoDetail = 10;
    int ShenQuTinyVideoPlay = 11;
    int ShenQuRoot = 12;
    int MainSegmentIndex = 13;
    int Certify = 14;
    int PushBindPhone = 15;
}
