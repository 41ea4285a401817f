// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer, not served): the texts and images an animation shows
// in its named slots. The stand-in keeps them; it has no renderer to draw them.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.StaticLayout;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {
    public final Map<String, StaticLayout> dynamicText = new HashMap<>();
    public final Map<String, Bitmap> dynamicImage = new HashMap<>();
    public final Map<String, String> dynamicImageUrl = new HashMap<>();

    public void setDynamicText(StaticLayout layoutText, String forKey) {
        dynamicText.put(forKey, layoutText);
    }

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImage.put(forKey, bitmap);
    }

    public void setDynamicImage(String url, String forKey) {
        dynamicImageUrl.put(forKey, url);
    }
}
