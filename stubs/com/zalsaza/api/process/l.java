// Stand-in for the com.zalsaza media SDK (not served): the record screen's concat job (obfuscated
// name l): joins the recorded segments, with an optional background music file that the stand-in
// keeps but can't mix (there is no muxer); a(listener) sets the listener, a() starts it.
package com.zalsaza.api.process;

import android.content.Context;

import java.util.ArrayList;

public class l extends VideoConcatProcessor {
    private String musicPath;

    public l(Context context, ArrayList<String> inputs, String output) {
        super(context, inputs, output);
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
