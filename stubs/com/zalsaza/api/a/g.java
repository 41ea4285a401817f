// Stand-in for the com.zalsaza media SDK (not served): the video composer that makes a video of
// pictures (obfuscated name g), on the picture-to-video stand-in: bO sets the pictures, execute() runs it.
package com.zalsaza.api.a;

import android.content.Context;

import com.zalsaza.api.config.PictureConfig;
import com.zalsaza.api.process.PicToVideoProcessor;

import java.util.ArrayList;
import java.util.List;

public class g extends PicToVideoProcessor {
    public g(Context context) {
        super(context);
    }

    public void bO(List<? extends PictureConfig> sources) {
        setPic2MovConfig(new ArrayList<>(sources));
    }

    public void setOutputSize(int width, int height) {
        setOutputVideoSize(width, height);
    }

    public void setOutputFile(String path) {
        setOutputVideoPath(path);
    }

    public void setMediaListener(e listener) {
        setListener(ListenerAdapter.of(listener));
    }

    public void execute() {
        start();
    }
}
