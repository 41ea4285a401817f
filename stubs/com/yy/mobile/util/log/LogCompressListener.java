// Stand-in for the YY framework's log packer callback (com.yy.mobile.util.log.LogCompressListener).
package com.yy.mobile.util.log;

public interface LogCompressListener {
    void onCompressError(int errNo);

    void onCompressFinished(String packPath);
}
