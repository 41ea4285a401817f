// Stand-in for the com.zalsaza media SDK (not served): the listener of a media job (obfuscated name
// e): onProgress(0..1), onError(code, reason), gT() at the end, j(what, info) for extra information.
package com.zalsaza.api.a;

public interface e {
    void onProgress(float progress);

    void onError(int code, String reason);

    void gT();

    void j(int what, String info);
}
