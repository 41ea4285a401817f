/*
 * Derives a short process name and hands it to ProcessHelper. With package "pkg", the process
 * "pkg:upload" becomes "upload", and the bare package name becomes "main".
 */
package com.duowan.minivideo.process;

import android.content.Context;

import com.duowan.minivideo.multiprocess.ProcessHelper;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class UploadProcessInit implements ProcessInit {

  @Override
  public void init(Context context, String curProcessName, boolean isChild) {
    String processName = curProcessName.replace(context.getPackageName(), "");
    if (processName == null || "".equals(processName)) {
      processName = "main";
    } else {
      processName = processName.replace(":", "");
    }
    ProcessHelper.getInstance().init(context, processName);
  }
}
