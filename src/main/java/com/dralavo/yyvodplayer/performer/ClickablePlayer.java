/*
 * Turns view clicks into PlayerPerformer calls. The start button toggles between pause and play.
 * The error view replays the current url with its last option. Thumbnail clicks do nothing.
 */
package com.dralavo.yyvodplayer.performer;

import android.content.Context;
import android.view.View;

import com.dralavo.yyvodplayer.IViewAction;
import com.dralavo.yyvodplayer.config.IPlayerExtConfig;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

/**
 * 可以响应点击事件的player
 */
public class ClickablePlayer extends PlayerPerformer implements IViewAction {

    public ClickablePlayer(Context context, YYPlayerProtocol.PlayerConfig playerConfig) {
        this(context, playerConfig, null);
    }

    public ClickablePlayer(Context context, YYPlayerProtocol.PlayerConfig playerConfig, IPlayerExtConfig extConfig) {
        super(context, playerConfig, extConfig);
    }

    @Override
    public void onStartClick(View view) {
        // The play path goes through the same-url branch of play. It restarts the stream when
        // needsRetry is set and otherwise resumes it.
        if (isPlaying()) {
            pause();
        } else {
            play(currentUrl, urlOption);
        }
    }

    @Override
    public void onErrorViewClick(View view) {
        // An error sets needsRetry, so this click reloads the stream and fires onErrorRetry.
        play(currentUrl, urlOption);
    }

    @Override
    public void onThumbClick(View view) {
    }
}
