/*
 * Builds the pages of a looping banner pager, one page per MainBanner, and passes taps on a banner
 * image to a listener set from outside. setData replaces the backing list, getRealCount reports
 * how many banners it holds, and getView inflates a fresh page for a given index. Each image view
 * carries its MainBanner as a keyed tag, so the shared click listener can tell which banner was
 * tapped.
 */
package com.duowan.minivideo.localeditor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.minivideo.localeditor.entity.MainBanner;
import com.duowan.minivideo.main.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.yy.imageloader.FrescoLoader;

import java.util.LinkedList;
import java.util.List;

public class MainBannerAdapter extends LoopPagerAdapter implements View.OnClickListener {

    /**
     * Only setData replaces this list. getView indexes straight into it.
     */
    private List<MainBanner> banners = new LinkedList<>();
    private View.OnClickListener clickListener;
    private LayoutInflater mInflater;
    private int mFrom = 0;
    private Activity mActivity;

    public MainBannerAdapter(Activity context, RollPagerView container, int from) {
        super(container);
        this.mActivity = context;
        this.mInflater = LayoutInflater.from(mActivity);
        this.mFrom = from;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * A null or empty list is ignored, so the banners already shown stay in place. A non-empty
     * list replaces the old one in full and triggers a redraw.
     */
    public void setData(List<MainBanner> banners) {
        if (banners != null && banners.size() > 0) {
            this.banners.clear();
            this.banners.addAll(banners);
            notifyDataSetChanged();
        }
    }


    @Override
    public View getView(ViewGroup container, int position) {

        // The position is used as a direct index, so it must be below getRealCount() or get
        // throws.
        MainBanner mainBanner = banners.get(position);

        // Inflating with no parent drops the layout params of the XML root, which is why
        // MATCH_PARENT params are set on the page further down.
        View itemView = mInflater.inflate(R.layout.banner_list_item, null);
        SimpleDraweeView iconSdv = itemView.findViewById(R.id.icon_sdv);
        // The listener reads the banner back with getTag(R.id.tool_main_header_banner) on the
        // clicked view.
        iconSdv.setTag(R.id.tool_main_header_banner, mainBanner);
        iconSdv.setOnClickListener(this);
        // With an empty image URL no load is started.
        if(!TextUtils.isEmpty(mainBanner.img)) {
            FrescoLoader.loadImage(iconSdv, mainBanner.img);//设置图标
        }
        iconSdv.setScaleType(ImageView.ScaleType.CENTER_CROP);


        TextView txtTv = itemView.findViewById(R.id.name_tv);
        txtTv.setText(mainBanner.text);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        itemView.setLayoutParams(params);
        return itemView;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap is dropped.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public int getRealCount() {
        return banners.size();
    }

    public void setFrom(int from) {
        mFrom = from;
    }
}
