/*
 * Texture view that measures itself from the current video's dimensions in the VideoInfo2
 * singleton, swapping them for a rotation of 90 or 270 degrees. With exact width and height, fill
 * mode 1 (the default) shrinks one side to match the video's ratio, and any other mode keeps the
 * full given size. The other spec combinations fit the ratio within any AT_MOST limits. The final
 * measured size is also kept in sizeW and sizeH for callers to read.
 */
package com.video.yplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class YTextureView extends TextureView
{
    /**
     * Mode 1 keeps the aspect ratio. A new value from setFillMode takes effect only at the next
     * measure pass, because the setter does not request layout.
     */
    private int mode=1;
    public YTextureView(Context context)
    {
        super(context);
    }
    public YTextureView(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    public void setFillMode(int mode){
        this.mode = mode;
    }
    public int getFillMode(){
        return mode;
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
			    // fill mode 1 keeps the video's aspect ratio, any other mode fills the view
			    if(mode ==1) {
                    // For a 720x1280 portrait video in an exact 1080x1080 box, 720*1080 <
                    // 1080*1280, so the width becomes 720*1080/1280 = 607 and the height stays
                    // 1080.
                    if (videoW * viewH < viewW * videoH) {
                        viewW = videoW * viewH / videoH;
                    } else if (videoW * viewH > viewW * videoH) {
                        viewH = videoH * viewW / videoW;
                    }
                }
			} else if (wMode == View.MeasureSpec.EXACTLY)
			{
				// Integer division truncates, so the derived side can be up to one pixel short of
				// the exact ratio.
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
        // Stored whether or not the video size was known. getSizeW and getSizeH return the last
        // measured size, or 0 before the first measure pass.
        sizeH = viewH;
        sizeW = viewW;
		setMeasuredDimension(viewW, viewH);
	}
	private int sizeW;
	private int sizeH;
    public int getSizeH(){
        return sizeH;
    }
    public int getSizeW(){
        return sizeW;
    }

}
