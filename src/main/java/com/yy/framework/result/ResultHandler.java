package com.yy.framework.result;

import android.content.Intent;

/** Takes the permission and activity results that a screen receives. */
public interface ResultHandler {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
