// Stand-in for the com.zalsaza media SDK (not served): the concat task (obfuscated name o) that joins
// videos into one, on the concat stand-in; execute() runs it.
package com.zalsaza.api.a;

import android.content.Context;

import com.zalsaza.api.process.VideoConcatProcessor;

import java.util.List;

public class o extends VideoConcatProcessor {
    public o(Context context, List<String> inputs, String output) {
        super(context, inputs, output);
    }

    public void setMediaListener(e listener) {
        setMediaListener(ListenerAdapter.of(listener));
    }

    public void execute() {
        start();
    }
}
