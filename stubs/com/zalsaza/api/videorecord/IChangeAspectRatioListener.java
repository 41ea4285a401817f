// Stand-in for the com.zalsaza media SDK (not served): an aspect change of the preview.
package com.zalsaza.api.videorecord;

public interface IChangeAspectRatioListener {
    void onChangeAspectRatio(boolean success);
}
