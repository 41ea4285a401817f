/*
 * Shows a grid of sticker thumbnails and reports taps to an OnStickerClickListener. Items come
 * either from an Integer list in the arguments or, when there is none, from an
 * EffectBrushViewModel that loadData creates after the view exists. On state 4 from the view
 * model, onStateChanged fills the grid with the icons of the first STICKER category and requests a
 * download of each. Taps on effect items whose state is not 5 start a download instead of reaching
 * the listener. onCreateView must build items and the adapter before loadData reads them.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.edit.model.LocalEffectCategory;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.edit.model.StickerGroupExpandJson;
import com.bi.minivideo.main.camera.edit.viewmodel.ActionResult;
import com.bi.minivideo.main.camera.edit.viewmodel.EffectBrushViewModel;
import com.bi.minivideo.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerGridFragment<T> extends Fragment {

    private GridView gridView;
    private TextView loadingText;
    private StickerAdapter adapter = null;
    private List<T> items;
    private OnStickerClickListener listener;

    private EffectBrushViewModel viewModel;

    public interface OnStickerClickListener {
        void onStickerClick(Object obj, int pos);
    }

    /**
     * The list is kept only when its first element is an Integer; any other list is dropped, so
     * the fragment then loads its stickers from the view model.
     */
    public static <T> StickerGridFragment<T> newInstance(@Nullable ArrayList<T> stickers,
                                                         int entranceId, String resourceUrl) {
        Bundle bundle = new Bundle();
        if (stickers != null && !stickers.isEmpty() && stickers.get(0) instanceof Integer) {
            bundle.putIntegerArrayList("PARAM_STICKER_LIST", (ArrayList)stickers);
        }
        bundle.putString("PARAM_STICKER_URL", resourceUrl);
        bundle.putInt("PARAM_ENTRANCE_ID", entranceId);

        StickerGridFragment<T> f = new StickerGridFragment<>();
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();

        View view = inflater.inflate(R.layout.fragment_sticker_grid, container, false);
        loadingText = view.findViewById(R.id.loading_text);
        gridView = view.findViewById(R.id.sticker_grid_view);
        gridView.setOnItemClickListener((parent, view1, position, id) -> onItemClick(parent, view1, position, id));
        loadingText.setVisibility(View.GONE);
        // Missing arguments or a missing list leave an empty list, and that empty list is what
        // makes loadData fetch from the view model.
        items = arguments != null ? (List)arguments.get("PARAM_STICKER_LIST") : null;
        if (items == null) {
            items = new ArrayList<>();
        }
        adapter = new StickerAdapter(getContext(), items);
        gridView.setAdapter(adapter);
        return view;
    }


    /**
     * Without a listener, taps are ignored entirely, including the download trigger.
     */
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            Object i = items.get(position);
            // Items whose state is not 5 are downloaded on tap, with a toast, rather than passed
            // to the listener.
            if (i instanceof LocalEffectItem
                    && ((LocalEffectItem) i).state != 5) {
                viewModel.downloadEffect((LocalEffectItem) i);
                ToastUtil.showToast(R.string.downloading);
                return;
            }
            listener.onStickerClick(items.get(position), position);
        }
    }

    private class StickerAdapter extends BaseAdapter {

        /**
         * Shares the fragment's item list. Despite the declared element type, getView checks each
         * item's runtime type.
         */
        private List<String> items;

        private Context context;

        StickerAdapter(Context context, List _items) {
            this.context = context;
            items = _items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (view == null) {
                View layout = LayoutInflater.from(context).inflate(R.layout.simple_gridview_item, viewGroup, false);
                holder = new ViewHolder();
                holder.imageView = layout.findViewById(R.id.image_view);
                layout.setTag(holder);
                view = layout;
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Object item = getItem(i);
            // Effect items load their thumbnail URL with a placeholder, Integers load as drawable
            // resources, Bitmaps are set directly, and any other type leaves the image view as it
            // was.
            if (item instanceof LocalEffectItem) {
                ImageLoadUtils.loadImageWithPlaceholder(holder.imageView, ((LocalEffectItem) item).info.thumb, R.drawable.panel_buffer_image);
            } else if (item instanceof Integer) {
                ImageLoadUtils.loadImageResource(holder.imageView, (Integer) item);
            } else if (item instanceof Bitmap) {
                holder.imageView.setImageBitmap((Bitmap) item);
            }
            return view;
        }

        private class ViewHolder {
            ImageView imageView;
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    /** 加载数据，如果已经加载了就不不需要重新加载啦 */
    private void loadData() {
        EditActivity activity = (EditActivity) getActivity();
        Bundle arguments = getArguments();
        // Skips loading when items came from the arguments, which leaves viewModel null.
        if (activity == null || arguments == null || !items.isEmpty()) {
            return;
        }

        // Entrance id defaults to 2 when the argument is absent.
        int entranceId = arguments.getInt("PARAM_ENTRANCE_ID", 2);
        String resourceUrl = arguments.getString("PARAM_STICKER_URL", "http://stickers.example/decal/common");
        viewModel = activity.createBrushViewModel(entranceId, resourceUrl);

        // Observed with the fragment's view as lifecycle owner.
        viewModel.getEffectStateLiveData().observe(getViewLifecycleOwner(), effectModel -> onStateChanged(effectModel));
        viewModel.refreshEffectData();
    }


    /**
     * Only states 4, 5 and 1 change the view; any other state is ignored.
     */
    private void onStateChanged(ActionResult state) {
        if (state == null) return;

        if (state.getState() == 4L) {
            ArrayList<LocalEffectCategory> categories = viewModel.getCategories();

            items.clear();
            List<LocalEffectItem> icons = new ArrayList<>();
            // Uses the first category whose type is STICKER; if none matches, icons stays empty
            // and the grid is cleared.
            for (LocalEffectCategory category : categories) {
                if (category.category.getExtendObj().type == StickerGroupExpandJson.StickerType.STICKER) {
                    icons = category.icons;
                    break;
                }
            }

            for (LocalEffectItem icon : icons) {
                // A download is requested for every icon as soon as the list arrives, not when it
                // is tapped.
                viewModel.downloadEffect(icon);
                items.add((T) icon);
            }

            adapter.notifyDataSetChanged();
            loadingText.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else if (state.getState() == 5L) {
            loadingText.setVisibility(View.VISIBLE);
            // A positive tips value is used as a string resource id; otherwise a tap-to-refresh
            // prompt is shown.
            if (state.getTips() > 0) {
                loadingText.setText(state.getTips());
            } else {
                loadingText.setText(R.string.no_data_click_refresh);
            }
            // Tapping the message retries the fetch; the loading state removes this click handler
            // again.
            loadingText.setOnClickListener(v -> onRetryClick(v));
        } else if (state.getState() == 1L) {
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setOnClickListener(null);
            loadingText.setText(R.string.loading);
        }
    }

    private  void onRetryClick(View v) {
        viewModel.refreshEffectData();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Must be set before taps can do anything, including starting downloads.
     */
    public void setOnStickerClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

}
