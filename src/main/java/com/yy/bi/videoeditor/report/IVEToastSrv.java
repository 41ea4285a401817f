package com.yy.bi.videoeditor.report;

import android.content.Context;

/** Toasts of the video editor; the host may set its own (VESrvMgr.setIVEToastSrv). */
public abstract class IVEToastSrv {
    public abstract void text(Context context, String content);

    public abstract void text(Context context, int resId);

    public abstract void error(Context context, String content);

    public abstract void error(Context context, int resId);

    public abstract void success(Context context, String content);

    public abstract void success(Context context, int resId);
}
