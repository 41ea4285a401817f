package com.duowan.share.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SupportDecor;
import com.duowan.minivideo.setting.AboutActivity;
import com.duowan.share.R;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * SODA-SHARE-VIDEO (the share module's sheet): with no network a target keeps the sheet open and
 * says so; copying the link closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareDialogTest {

    @Test
    public void targetWithoutNetworkStaysOpenAndCopyLinkCloses() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        AppStateManager.getInstance().setStatus(1);
        SupportDecor.install(app);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShareDialog sheet = new ShareDialog();
        sheet.show(activity.getSupportFragmentManager(), ShareDialog.TAG);
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sheet.getView().findViewById(R.id.qq_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isAdded());

        sheet.getView().findViewById(R.id.tv_copy_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isAdded());
    }
}
