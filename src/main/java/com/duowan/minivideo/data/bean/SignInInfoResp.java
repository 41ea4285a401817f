/*
 * Response body for sign-in status: a code, a message and a result holding attendance and mark
 * info. SignInResp reuses the AttendanceInfo and MarkInfo types.
 */
package com.duowan.minivideo.data.bean;

import android.support.annotation.Keep;

@Keep
public class SignInInfoResp {
    public int code;
    public String message;
    public SignInInfo result;

    /**
     * Returns false when result or markInfo is null; otherwise returns the canSkipMark flag.
     */
    public boolean canSkipMark() {
        return result != null && result.markInfo != null && result.markInfo.canSkipMark;
    }

    @Keep
    public
    class SignInInfo {
        public AttendanceInfo attendanceInfo;
        public MarkInfo markInfo;
    }

    @Keep
    public
    class AttendanceInfo {
        public int attendanceCount;
        public boolean todayAttendance;
    }

    @Keep
    public
    class MarkInfo {
        public long deadline;
        public int canSkipMarkDays;
        public boolean canSkipMark;
    }

}
