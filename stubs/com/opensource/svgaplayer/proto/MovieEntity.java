// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer, not served): the decoded movie of an SVGA file.
package com.opensource.svgaplayer.proto;

public final class MovieEntity {
    public final MovieParams params;

    public MovieEntity(MovieParams params) {
        this.params = params;
    }
}
