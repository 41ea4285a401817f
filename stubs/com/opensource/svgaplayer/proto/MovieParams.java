// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer, not served): the canvas (view box) of an SVGA movie.
package com.opensource.svgaplayer.proto;

public final class MovieParams {
    public final Float viewBoxWidth;
    public final Float viewBoxHeight;

    public MovieParams(Float viewBoxWidth, Float viewBoxHeight) {
        this.viewBoxWidth = viewBoxWidth;
        this.viewBoxHeight = viewBoxHeight;
    }
}
