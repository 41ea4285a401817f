/*
 * Groups three callback interfaces for animation start, stop and view updates carrying a float
 * value; the private constructor blocks instances.
 */
package com.bi.minivideo.utils.animation;

import android.view.View;

public class AnimationListener {
    private AnimationListener(){}
    public interface Stop{
        void onStop();
    }
    public interface Start{
        void onStart();
    }
    public interface  Update<V extends View>{
        void update(V view, float v);
    }
}
