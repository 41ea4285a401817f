/*
 * Displays every stored draft in a ListView for inspection. onCreate sets the layout, finds the
 * list, then loads drafts from a new DraftModel on the calling thread and hands them to
 * DraftListAdapter. The adapter fills one row per draft with its name, time, cover path, id,
 * reference count and stage text, and loads the cover image or a placeholder.
 */
package com.bi.minivideo.draft;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.main.R;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 草稿列表打印
 */
public class DraftTestActivity extends FragmentActivity {

    ListView draftList;
    List<Draft> drafts;
    DraftModel draftModel;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because initViews looks up the list view inside it and
        // loadDrafts then uses that view.
        setContentView(R.layout.activity_test_draft);

        initViews();

        loadDrafts();
    }

    private void initViews() {
        draftList = (ListView) findViewById(R.id.list_draft);
    }


    private void loadDrafts() {
        draftModel = new DraftModel();
        // getDrafts runs synchronously here, so the storage read happens on the thread running
        // onCreate.
        drafts = draftModel.getDrafts();
        MLog.info("DraftTestActivity", "mDraftList:" + drafts);
        draftList.setAdapter(new DraftListAdapter(this, drafts));
        draftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }


    /**
     * Holds the given list by reference without copying it, so changes to that list show up once
     * the ListView refreshes.
     */
    static class DraftListAdapter extends BaseAdapter {

        Context context;
        List<Draft> drafts = new ArrayList<Draft>();

        DraftListAdapter(Context context, List<Draft> drafts) {
            this.context = context;
            this.drafts = drafts;
        }


        @Override
        public int getCount() {
            return drafts.size();
        }

        @Override
        public Object getItem(int position) {
            return drafts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id does not stay with its draft if the list
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A row is inflated only when the ListView has none to recycle, and a recycled row is
            // refilled in full below.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.item_layou_test_draft, parent, false);
            }

            ImageView thumbView = (ImageView) convertView.findViewById(R.id.cover);
            TextView timeView = (TextView) convertView.findViewById(R.id.label_draft_video_id);
            TextView publishLabel = (TextView) convertView.findViewById(R.id.label_draft_time);
            TextView contentLabel = (TextView) convertView.findViewById(R.id.label_draft_cover);
            TextView stageLabel = (TextView) convertView.findViewById(R.id.label_draft_status);

            Draft data = (Draft) getItem(position);
            MLog.info("DraftTestActivity", "data:" + data);
            timeView.setText("videoName:" + data.videoName);
            publishLabel.setText(formatTime(data.lastModify));
            contentLabel.setText(data.coverUrl);
            stageLabel.setText("id:" + data.draftId + " ref:"+data.referenceCount + " " + getStageText(data));

            // An empty cover path shows the placeholder drawable directly. Otherwise the cover URL
            // is loaded, with the placeholder resource passed along.
            if (FP.empty(data.coverUrl)) {
                ImageLoader2.loadResource(R.drawable.place_video, thumbView);
            } else {
                ImageLoader2.loadUrlForTarget(data.coverUrl, thumbView, R.drawable.place_video);
            }
            return convertView;
        }


        private String getStageText(Draft draft) {

            String stage = "";
            String statusText = getStatusText(draft);
            // Example: stage 32 with status 2 gives the edit-stage label, a space and the
            // error-state label. A stage not listed gives only the unknown-stage label, without
            // any status text.
            switch (draft.stage) {
                case 0:
                    stage = "初始阶段" +" "+statusText;
                    break;
                case 16:
                    stage = "录制阶段" +" "+statusText;
                    break;
                case 32:
                    stage = "编辑阶段" +" "+statusText;
                    break;
                case 49:
                    stage = "导出阶段" +" "+statusText;
                    break;
                case 50:
                    stage = "上传阶段" +" "+statusText;
                    break;
                case 64:
                    stage = "审核阶段" +" "+statusText;
                    break;
                case 48:
                    stage = "发布阶段" +" "+statusText;
                    break;
                default:
                    stage = "未知阶段";
                    break;

            }

            return stage;
        }

        private String getStatusText(Draft draft) {
            String statusText = "";
            // Statuses 0 to 3 map to the initial, start, error and end labels. Any other value,
            // including the default -1, gives the unknown-state label.
            switch (draft.status) {
                case 0:
                    statusText = "初始状态";
                    break;
                case 1:
                    statusText = "开始状态";
                    break;
                case 2:
                    statusText = "错误状态";
                    break;
                case 3:
                    statusText = "结束状态";
                    break;
                default:
                    statusText = "未知状态";
                    break;
            }
            return statusText;
        }

        private String formatTime(long time) {
            // Formats milliseconds since the epoch to the minute, in the device's default time
            // zone and locale. A new formatter is made on each call, so no SimpleDateFormat
            // instance is shared between calls.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return format.format(new Date(time));
        }

    }
}
