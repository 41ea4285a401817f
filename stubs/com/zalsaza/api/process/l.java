// Stand-in for the com.zalsaza media SDK (not served): the record screen's concat job (obfuscated
// name l): joins the recorded segments into the path it is handed plus ".mp4" (the record screen
// hands the name without it; the draft and the editor read the ".mp4" file), with an optional
// background music file that the stand-in keeps but can't mix (there is no muxer); a(listener)
// sets the listener, a() starts it.
package com.zalsaza.api.process;

import android.content.Context;

import java.util.ArrayList;

public class l extends VideoConcatProcessor {
    private String musicPath;

    public l(Context context, ArrayList<String> inputs, String output) {
        super(context, inputs, output + ".mp4");
    }

    /** The background music to put under the video. */
    public void a(String musicPath) {
        this.musicPath = musicPath;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void a(IMediaListener listener) {
        setMediaListener(listener);
    }

    public void a() {
        start();
    }
}
