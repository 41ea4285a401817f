/*
 * ChannelProcessInit implements ProcessInit by writing a single info log line; it does not use its
 * context, process name or flag.
 */
package com.duowan.minivideo.process;

import android.content.Context;
import android.util.Log;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class ChannelProcessInit implements ProcessInit {
  private static final String TAG = "ChannelProcessInit";

  @Override
  public void init(Context context, String curProcessName, boolean isMainIndex) {
    Log.i(TAG, "SodaLaunch init registerUmengSdk");
  }
}
