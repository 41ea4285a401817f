/*
 * Single-method startup contract implemented by ChannelProcessInit, MainProcessInit and
 * UploadProcessInit.
 */
package com.duowan.minivideo.process;

import android.content.Context;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public interface ProcessInit {
  void init(Context context, String curProcessName, boolean isMainIndex);
}
