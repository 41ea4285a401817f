// Stand-in for the yang.brickfw list library (not served): joins a brick's view to the component that handles its clicks and events.
package yang.brickfw;

import android.view.View;

public abstract class AbstractBrickEventBinder {
    public abstract void bindBrickOnItemClick(Object viewComponent, View itemView, BrickInfo brickInfo);

    public abstract void bindBrickOnItemLongClick(Object viewComponent, View itemView, BrickInfo brickInfo);

    public abstract void bindBrickOnEvent(Object viewComponent, View itemView, BrickInfo brickInfo);
}
