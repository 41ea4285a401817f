/*
 * Header that lists navigation entries in an ExpandView with an extra "more" item and passes taps
 * to a listener. setData keeps the given list, rebuilds one item view per entry in list order and
 * shows the header. A tap at a position reports that entry's id with a 1-based position, then
 * hands the entry to the listener. The listener may be set before or after the data, because taps
 * that arrive without one are dropped.
 */
package com.bi.musicstore.music.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bi.baseapi.service.image.IImageService;
import com.bi.musicstore.R;
import com.bi.musicstore.music.MusicReporter;
import com.bi.musicstore.music.MusicStoreNavInfo;
import com.bi.musicstore.music.ui.expandView.ExpandView;

import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.ServiceAxis;

/**
 * 「我的音乐」Header
 */
public class MyMusicNavExpandHeader extends LinearLayout {

    /**
     * Replaced by setData; tap positions index into it, so it must stay in the same order as the
     * item views.
     */
    private List<MusicStoreNavInfo> navInfos = new ArrayList<>();

    private MusicNavClickListener clickListener;

    /**
     * Kept so items can be inflated and strings read after construction.
     */
    private Context context;

    public MyMusicNavExpandHeader(Context context) {
        this(context, null);
    }

    public MyMusicNavExpandHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.music_navexpand_head_layout, this);
        initViews();
    }

    private void initViews() {
        expandView = findViewById(R.id.expandview);
        expandView.setMode(0);
        expandView.setMoreView(createMoreItem());
        expandView.setOnItemClickListener(new ExpandView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewGroup parent, int position) {
                // Taps before a listener is set, or at positions past the list, are dropped.
                if (navInfos == null
                        || position >= navInfos.size()
                        || clickListener == null) {
                    return;
                }

                // 数据上报
                MusicReporter.reportNavClick(navInfos.get(position).id, position + 1);
                clickListener.onItemClick(navInfos.get(position));
            }
        });
    }

    public void setMusicNavClickListener(MusicNavClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Found in the inflated layout by initViews during construction, before setData uses it.
     */
    ExpandView expandView;

    public void setData(List<MusicStoreNavInfo> navInfos) {
        this.navInfos = navInfos;
        // Item views are rebuilt from scratch on every call.
        expandView.setItemViews(createNavItems());
        setVisibility(VISIBLE);
    }

    private View createMoreItem() {
        View moreItem = inflate(context, R.layout.item_musicnav_expand_info, null);
        String name = context.getString(R.string.music_tab_expand_txt);
        // An empty string resource falls back to the literal "More".
        if (TextUtils.isEmpty(name)) {
            name = "More";
        }
        ((TextView) (moreItem.findViewById(R.id.nav_name))).setText(name);
        ((ImageView) (moreItem.findViewById(R.id.nav_img_icon))).setImageResource(R.drawable.icon_musicnav_more);
        return moreItem;
    }

    private List<View> createNavItems() {
        List<View> items = new ArrayList<>();
        for (MusicStoreNavInfo info : navInfos) {
            View item = inflate(context, R.layout.item_musicnav_expand_info, null);
            ((TextView) (item.findViewById(R.id.nav_name))).setText(info.name);
            ImageView iconIv = item.findViewById(R.id.nav_img_icon);
            // Each icon is loaded from its URL into the item's ImageView through the image
            // service, together with the icon_musicnav_default drawable.
            ServiceAxis.getService(IImageService.class).universalLoadUrl(info.iconUrl, iconIv, R.drawable.icon_musicnav_default, false, false, 5);
            items.add(item);
        }
        return items;
    }

    public interface MusicNavClickListener {
        void onItemClick(MusicStoreNavInfo navInfo);
    }
}
