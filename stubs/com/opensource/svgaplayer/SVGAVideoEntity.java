// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer, not served): a parsed SVGA animation. The
// stand-in keeps the file's bytes; it has no decoder for the frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final byte[] data;

    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    /** The decoded movie; the stand-in has no decoder, so none. */
    public com.opensource.svgaplayer.proto.MovieEntity getMovieItem() {
        return null;
    }
}
