// Stand-in for the com.zalsaza media SDK (not served): one picture of a picture-to-video composition
// and how long it shows, in seconds (obfuscated name a).
package com.zalsaza.api.config;

public class a extends PictureConfig {
    public a(String path, float duration) {
        super(path, duration);
    }
}
