/*
 * Wires a texture-view player and a standard VOD view to each other, as callback and as view
 * action, then checks the view's start button and progress bar through play, pause and resume.
 * After each call or click the main looper is drained, so view updates posted there are applied
 * before the check.
 */
package com.dralavo.yyvodplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.dralavo.yyvodplayer.config.PlayerConfigBuilder;
import com.dralavo.yyvodplayer.performer.ClickablePlayer;
import com.dralavo.yyvodplayer.ui.StandardVodView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VodPlayerTest {

    @Test
    public void pooledPlayerDrivesTheVodViewThroughPlayPauseAndResume() {
        Application app = RuntimeEnvironment.getApplication();
        StandardVodView view = new StandardVodView(app);
        ClickablePlayer player = new ClickablePlayer(app, new PlayerConfigBuilder().setTextureView(true).build());
        player.initPlayer();
        player.setCallback(view);
        view.setViewAction(player);
        // -1 is MATCH_PARENT for both sides, so the attached view fills the texture parent; the
        // check after playUrl expects a TextureView as its first child.
        player.attachPlayerView(view.getTextureParent(), new FrameLayout.LayoutParams(-1, -1));

        player.playUrl("http://127.0.0.1:1/a.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        View start = view.findViewById(R.id.startIv);
        assertTrue(view.getTextureParent().getChildAt(0) instanceof TextureView);
        assertEquals(View.INVISIBLE, start.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.bottomProgressbar).getVisibility());

        // The first click, made while playing, brings the start button back; the second click
        // resumes playback and hides it again.
        start.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertEquals(View.INVISIBLE, start.getVisibility());
    }
}
