// Stand-in for the yang.brickfw list library (not served): makes the holders of one brick type.
package yang.brickfw;

import android.content.Context;

public abstract class AbstractBrickBuilder {
    public abstract AbstractBrickHolder create(Context context);
}
