/*
 * Fills a row of eight equal-width cells, each showing a video frame taken at an evenly spaced
 * time. getView sizes the cell from the screen width and asks the FrameExtractor for the frame at
 * position × duration / 8. The ViewHolder is the extraction callback and keeps the returned pooled
 * bitmap until its cell is reused. On reuse, the old request is cancelled and the old bitmap
 * released before a new request is made, so a cancelled earlier frame is released rather than
 * shown.
 */
package com.duowan.bi.videocropper;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.bi.videocropper.media.FrameExtractor;
import com.duowan.bi.videocropper.media.PooledBitmap;
import com.yy.bi.videocropper.R;

import java.util.concurrent.TimeUnit;

public class VideoThumbnailAdapter extends BaseAdapter {

    private FrameExtractor extractor;
    private int durationMs;
    private Context context;
    private int screenWidth;
    private int progressPx;

    public VideoThumbnailAdapter(Context context, int durationMs, FrameExtractor extractor) {
        this.context = context;
        this.durationMs = durationMs;
        this.extractor = extractor;
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;// 获取屏幕宽度
        // A zero duration falls back to 10 s; without it the integer division below would throw
        // ArithmeticException.
        if (this.durationMs==0){
            this.durationMs = 10*1000;
        }
        // This is integer division: a 1080 px screen and a 10000 ms video give 0.
        progressPx = screenWidth / this.durationMs;
    }

    @Override
    public int getCount() {
        return thumbnailCount();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private float timeStep;
    private float itemWidth = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.vc_item_video_thumbnail,parent,false);
            holder.frame = (RelativeLayout) convertView.findViewById(R.id.video_tailor_frame);
            holder.image = (ImageView) convertView.findViewById(R.id.video_tailor_img_item);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            // loadTask is non-null here because every holder gets a task further down in the
            // getView that created it. cancel(false) lets a running decode finish but sends its
            // result to onCancelled, which releases it.
            holder.loadTask.cancel(false);
            holder.image.setImageBitmap(null);
            if (holder.frameData != null) {
                holder.frameData.release();
                holder.frameData = null;
            }
        }

        // With 8 cells and 10000 ms, timeStep is 1250 ms, so cell 3 asks for the frame at 3750 ms,
        // passed on in nanoseconds.
        timeStep = durationMs / (float)thumbnailCount();

        ViewGroup.LayoutParams params = holder.frame.getLayoutParams();
        // The screen width minus dpToPx(66) is split into 8 by integer division: 1080 − 200 = 880
        // gives 110 px per cell.
        params.width = (screenWidth - DensityUtil.dpToPx(context, 66.0F))/thumbnailCount();
        itemWidth = params.width;
        holder.frame.setLayoutParams(params);

        holder.loadTask = extractor.extractFrameAsync(holder, TimeUnit.MILLISECONDS.toNanos((long) (position * timeStep)));

        return convertView;

    }

    private int thumbnailCount() {
        return 8;
    }

    class ViewHolder implements FrameExtractor.Callback{
        RelativeLayout frame;
        ImageView image;
        AsyncTask<?, ?, ?> loadTask;
        PooledBitmap frameData;

        @Override
        public void onFrameExtracted(PooledBitmap bitmap, long frameTimeNanos) {
            // A null frame leaves the cleared image in place; a non-null one is owned by the
            // holder until reuse releases it.
            if (bitmap != null) {
                this.frameData = bitmap;
                image.setImageBitmap(bitmap.getBitmap());

            }
            if (progressPx < screenWidth + screenWidth/durationMs) {
                progressPx = progressPx + screenWidth/durationMs;
            }
        }

    }
}
