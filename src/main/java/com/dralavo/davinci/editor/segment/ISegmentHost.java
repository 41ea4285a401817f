/*
 * Gives an editing operate the host's image matrix, context and image size, and a way to redraw.
 */
package com.dralavo.davinci.editor.segment;

import android.content.Context;
import android.graphics.Matrix;

public interface ISegmentHost {

    Matrix getCurrentMatrix();

    void invalidate();

    Context getHostContext();

    int getOriginalWidth();

    int getOriginalHeight();
}
