/*
 * Clicks each photo menu listener on a set-up activity and reads what Robolectric recorded as
 * started for a result. The album item passes the current selection and the camera item passes
 * none. Each listener needs only its activity field set before onClick, plus selectedList for the
 * album item.
 */
package com.bi.minivideo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.bi.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.setting.photopick.PictureTakerActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The photo menu's two items (no caller yet) open the picture taker for a result:
 * from the albums with the pictures already picked, or from the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureTakerLauncherTest {

    @Test
    public void theMenuItemsOpenThePictureTaker() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();

        PictureTakerFirstClickListener albums = new PictureTakerFirstClickListener();
        albums.activity = host;
        albums.selectedList = new ArrayList<>(Collections.singletonList("/sdcard/DCIM/a.jpg"));
        albums.onClick();
        // getNextStartedActivityForResult removes the entry it returns, so the later call reads
        // the camera's start and not this one again.
        ShadowActivity.IntentForResult sent = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PictureTakerActivity.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals(2010, sent.requestCode);
        assertEquals(3, sent.intent.getIntExtra("take_photo_method_key", -1));
        assertEquals(2, sent.intent.getIntExtra("act_style_key", -1));
        // The selection is compared by content: the extra must hold the same paths in the same
        // order.
        assertEquals(albums.selectedList, sent.intent.getStringArrayListExtra("act_extra_key_selected"));

        PictureTakerSecondClickListener camera = new PictureTakerSecondClickListener();
        camera.activity = host;
        camera.onClick();
        sent = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(2011, sent.requestCode);
        assertEquals(1, sent.intent.getIntExtra("take_photo_method_key", -1));
        // The camera start carries no selection extra at all, not even an empty list.
        assertFalse(sent.intent.hasExtra("act_extra_key_selected"));
    }
}
