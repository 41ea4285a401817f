/*
 * Image view that sizes itself to the current video's shape, read from the VideoInfo2 singleton.
 * onMeasure swaps width and height for a rotation of 90 or 270 degrees, then fits the video's
 * aspect ratio into the parent's measure specs. When either video dimension is not positive, it
 * keeps the default size for the specs.
 */
package com.video.yplayer;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class YImageCover extends AppCompatImageView
{
	public YImageCover(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}
	public YImageCover(Context context)
	{
		super(context);
	}
	public YImageCover(Context context,AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int videoW= VideoInfo2.getInstance().getVideoWidth();
		int videoH= VideoInfo2.getInstance().getVideoHeight();
		// a rotated video swaps its width and height
		if(VideoInfo2.getInstance().getVideoRotation()==90||VideoInfo2.getInstance().getVideoRotation()==270)
		{
			videoW= VideoInfo2.getInstance().getVideoHeight();
			videoH= VideoInfo2.getInstance().getVideoWidth();
		}

		// getDefaultSize takes the video size as the wanted size. These values are the result when
		// the video size is unknown, and they act below as the AT_MOST caps.
		int viewW=  getDefaultSize(videoW, widthMeasureSpec);
		int viewH= getDefaultSize(videoH, heightMeasureSpec);
		if(videoW>0&&videoH>0)
		{
			int _viewW=viewW;
			int _viewH=viewH;
			int wMode=View.MeasureSpec.getMode(widthMeasureSpec);
			viewW = View.MeasureSpec.getSize(widthMeasureSpec);
			int hMode=View.MeasureSpec.getMode(heightMeasureSpec);
			viewH = View.MeasureSpec.getSize(heightMeasureSpec);
			if (wMode == View.MeasureSpec.EXACTLY && hMode == View.MeasureSpec.EXACTLY)
			{
				// Comparing cross-products avoids division. For a 1920x1080 video in an exact
				// 1000x1000 box, 1920*1000 > 1000*1080, so the height becomes 1080*1000/1920 = 562
				// and the width stays 1000.
				if (videoW * viewH < viewW * videoH)
				{
					viewW = videoW * viewH / videoH;
				} else if (videoW * viewH > viewW * videoH)
				{
					viewH = videoH * viewW / videoW;
				}
			}
            else if (wMode == View.MeasureSpec.EXACTLY)
            {
                // The width is fixed, so the height follows the ratio and is then capped by any
                // AT_MOST limit. That cap can break the ratio.
                viewH = videoH * viewW / videoW;
                if (hMode == View.MeasureSpec.AT_MOST && viewH > _viewH)
                {
                    viewH = _viewH;
                }
            } else if (hMode == View.MeasureSpec.EXACTLY)
            {
                viewW = videoW * viewH / videoH;
                if (wMode == View.MeasureSpec.AT_MOST && viewW > _viewW)
                {
                    viewW = _viewW;
                }
            } else
            {
                // Neither side is exact, so it starts from the video size and shrinks it, keeping
                // the ratio, to fit each AT_MOST bound. The width check runs last, on a width the
                // height check may already have reduced.
                viewW = videoW;
                viewH = videoH;
                if (hMode == View.MeasureSpec.AT_MOST && videoH > _viewH)
                {
                    viewH = _viewH;
                    viewW = viewH * videoW / videoH;
                }

                if (wMode == View.MeasureSpec.AT_MOST && viewW > _viewW)
                {
                    viewW = _viewW;
                    viewH = viewW * videoH / videoW;
                }
            }
        }

		setMeasuredDimension(viewW, viewH);
	}

}
