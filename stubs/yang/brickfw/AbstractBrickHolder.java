// Stand-in for the yang.brickfw list library (not served): the view holder of one brick type.
package yang.brickfw;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractBrickHolder extends RecyclerView.ViewHolder {

    public AbstractBrickHolder(View itemView) {
        super(itemView);
    }

    public abstract void setBrickInfo(BrickInfo brickInfo);

    public abstract void setBrickInfoPayload(BrickInfo brickInfo, Object payload);

    public abstract void onViewRecycled();
}
