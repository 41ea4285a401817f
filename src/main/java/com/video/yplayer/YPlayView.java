/*
 * Image view whose background shows a play or pause state. play() sets the pause-selector drawable
 * and pause() sets the play-selector drawable.
 */
package com.video.yplayer;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class YPlayView extends AppCompatImageView
{

    public YPlayView(Context context)
    {
        super(context);
    }

    public YPlayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public YPlayView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void play()
    {
        // After play() the view shows the pause image; after pause() it shows the play image.
        this.setBackgroundResource(R.drawable.video_click_pause_selector);
    }

    public void pause()
    {
        this.setBackgroundResource(R.drawable.video_click_play_selector);
    }

}
