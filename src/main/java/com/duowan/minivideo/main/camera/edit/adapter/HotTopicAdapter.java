/*
 * Fills each row of the hot-topic list from one HotTopicInfo, setting its name and description
 * into two TextViews of the row layout.
 */
package com.duowan.minivideo.main.camera.edit.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.duowan.baseui.adapter.BaseRecyclerAdapter;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.model.HotTopicInfo;

import java.util.List;

/**
 * The hot topics offered under the publish page's description: each topic's name and description.
 */
public class HotTopicAdapter extends BaseRecyclerAdapter<HotTopicInfo> {

    /**
     * layoutId is the row layout, which must contain the hot_topic_name and hot_topic_desc
     * TextViews, or bind fails on a null view.
     */
    public HotTopicAdapter(Context context, int layoutId, List<HotTopicInfo> topics) {
        super(context, layoutId, topics);
    }

    /**
     * Both views are looked up again on every bind, and position is not used.
     */
    @Override
    protected void bind(View view, HotTopicInfo item, int position) {
        ((TextView) view.findViewById(R.id.hot_topic_name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.hot_topic_desc)).setText(item.getDescription());
    }
}
