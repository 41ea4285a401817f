// Stand-in for the yang.brickfw list library (not served): a RecyclerView that shows a list of
// bricks. Each brick type gets its holders from the builder registered for it, and its views are
// joined to the event handler (the component) by the type's event binder.
package yang.brickfw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrickRecyclerView extends RecyclerView {

    private static final Map<String, AbstractBrickBuilder> BUILDERS = new HashMap<>();
    private static final Map<String, AbstractBrickEventBinder> BINDERS = new HashMap<>();

    /** Registers the builder (and the event binder, may be null) of a brick type. */
    public static synchronized void register(String type, AbstractBrickBuilder builder, AbstractBrickEventBinder binder) {
        BUILDERS.put(type, builder);
        if (binder != null) {
            BINDERS.put(type, binder);
        }
    }

    private final List<BrickInfo> bricks = new ArrayList<>();
    private final List<String> types = new ArrayList<>();
    private int orientation = VERTICAL;
    private Object eventHandler;

    private final Adapter<AbstractBrickHolder> adapter = new Adapter<AbstractBrickHolder>() {
        @NonNull
        @Override
        public AbstractBrickHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            String type = types.get(viewType);
            AbstractBrickBuilder builder;
            synchronized (BrickRecyclerView.class) {
                builder = BUILDERS.get(type);
            }
            if (builder == null) {
                throw new IllegalStateException("no brick builder registered for " + type);
            }
            return builder.create(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull AbstractBrickHolder holder, int position) {
            BrickInfo info = bricks.get(position);
            info.getPositionInfo().setIdxInGroup(position);
            holder.setBrickInfo(info);
            AbstractBrickEventBinder binder;
            synchronized (BrickRecyclerView.class) {
                binder = BINDERS.get(info.getType());
            }
            if (binder != null && eventHandler != null) {
                // a brick's own click stays unless the component handles clicks on its type
                if (handlesItemClick(eventHandler, info.getType())) {
                    binder.bindBrickOnItemClick(eventHandler, holder.itemView, info);
                    binder.bindBrickOnItemLongClick(eventHandler, holder.itemView, info);
                }
                binder.bindBrickOnEvent(eventHandler, holder.itemView, info);
            }
            if (holder.itemView instanceof IDecoration) {
                DecorationInfo decoration = new DecorationInfo();
                decoration.position = position;
                decoration.count = bricks.size();
                ((IDecoration) holder.itemView).updateDecoration(decoration);
                if (holder.itemView.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams) {
                    ((android.view.ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).leftMargin =
                            decoration.dividerLeftWidth;
                }
            }
        }

        @Override
        public void onViewRecycled(@NonNull AbstractBrickHolder holder) {
            holder.onViewRecycled();
        }

        @Override
        public int getItemViewType(int position) {
            String type = bricks.get(position).getType();
            int index = types.indexOf(type);
            if (index < 0) {
                types.add(type);
                index = types.size() - 1;
            }
            return index;
        }

        @Override
        public int getItemCount() {
            return bricks.size();
        }
    };

    private static boolean handlesItemClick(Object handler, String type) {
        for (Class<?> c = handler.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Method method : c.getDeclaredMethods()) {
                OnBrickItemClick click = method.getAnnotation(OnBrickItemClick.class);
                if (click != null && java.util.Arrays.asList(click.value()).contains(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    public BrickRecyclerView(Context context) {
        this(context, null);
    }

    public BrickRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, orientation, false));
        setAdapter(adapter);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).setOrientation(orientation);
        }
    }

    /**
     * A grid of spanCount spans in the set orientation: a brick takes spanCount / its columns spans,
     * so bricks with 4 columns stand four to a row.
     */
    public void setNormalLayout(Context context, final int spanCount) {
        androidx.recyclerview.widget.GridLayoutManager grid =
                new androidx.recyclerview.widget.GridLayoutManager(context, spanCount, orientation, false);
        grid.setSpanSizeLookup(new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                BrickInfo info = getBrickInfo(position);
                return info == null ? spanCount : Math.max(1, spanCount / info.getColumns());
            }
        });
        setLayoutManager(grid);
    }

    public void setEventHandler(Object eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setBrickList(List<BrickInfo> list) {
        bricks.clear();
        if (list != null) {
            bricks.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /** Shows one brick of the type per item of the list. */
    public void setSingleTypeData(String type, List<?> list) {
        List<BrickInfo> infos = new ArrayList<>();
        if (list != null) {
            for (Object item : list) {
                infos.add(new BrickInfo(type, item));
            }
        }
        setBrickList(infos);
    }

    public List<BrickInfo> getBrickList() {
        return new ArrayList<>(bricks);
    }

    /** The bricks shown (every brick of the list). */
    public List<BrickInfo> getCompletedBrickInfoList() {
        return getBrickList();
    }

    public BrickInfo getBrickInfo(int position) {
        return position >= 0 && position < bricks.size() ? bricks.get(position) : null;
    }

    public int getCount() {
        return bricks.size();
    }

    public void update() {
        adapter.notifyDataSetChanged();
    }

    public void updateItem(int position) {
        if (position >= 0 && position < bricks.size()) {
            adapter.notifyItemChanged(position);
        }
    }

    public void setDefaultAnimator() {
        setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
    }

    /** The default animator; false leaves out the cross-fade when an item changes. */
    public void setDefaultAnimator(boolean changeAnimations) {
        androidx.recyclerview.widget.DefaultItemAnimator animator = new androidx.recyclerview.widget.DefaultItemAnimator();
        animator.setSupportsChangeAnimations(changeAnimations);
        setItemAnimator(animator);
    }

    /** Rebinds one item with a payload (a partial update). */
    public void updateItem(int position, Object payload) {
        if (position >= 0 && position < bricks.size()) {
            adapter.notifyItemChanged(position, payload);
        }
    }
}
