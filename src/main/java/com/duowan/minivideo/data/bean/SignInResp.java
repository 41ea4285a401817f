/*
 * Response body for a sign-in action. Its result reuses SignInInfoResp's AttendanceInfo and
 * MarkInfo types and adds a todayFirstAttendance flag.
 */
package com.duowan.minivideo.data.bean;

import android.support.annotation.Keep;

@Keep
public class SignInResp {
    public int code;
    public String message;
    public SignInResult result;

    @Keep
    public
    class SignInResult {
        public boolean todayFirstAttendance;
        public SignInInfoResp.AttendanceInfo attendanceInfo;
        public SignInInfoResp.MarkInfo markInfo;
    }

}
