// Stand-in for the ymr video SDK (com.zalsaza, not served): the effect ("game") filter of the camera
// pipeline. Its listener receives the json events that an effect script sends out.
package com.zalsaza.gpuimagefilter.filter;

public class GameEventFilter {

    public interface OnEventListener {
        void onEvent(String json);
    }
}
