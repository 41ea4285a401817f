/*
 * An abstract touch listener base class. When longPressRunnable runs, it sets longPressed and
 * calls the subclass's onLongPress. Subclasses still implement onTouch.
 */
package com.bi.minivideo.main.camera.record.touch;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class LongPressTouchListener implements View.OnTouchListener {

    private Handler handler = new Handler(Looper.getMainLooper());
    protected Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            onLongPress();
        }
    };

    private boolean longPressed = false;

    protected abstract void onLongPress();
}
