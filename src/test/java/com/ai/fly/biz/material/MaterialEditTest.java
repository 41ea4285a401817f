package com.ai.fly.biz.material;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.ai.fly.R;
import com.ai.fly.biz.material.edit.MaterialEditActivity;
import com.ai.fly.biz.material.edit.MaterialLocalVideoEditFragment;
import com.ai.fly.material.edit.MaterialEditService;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.arch.ComponentRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * FLY-MATERIAL-EDIT: a template picked on the home opens the edit page with the local video
 * editor; saving without the watermark stays behind the Pro purchase for an unpaid user.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialEditTest {

    @Test
    public void aTemplateOpensTheEditorAndNoWatermarkAsksForPro() {
        MaterialItem item = new MaterialItem();
        item.bi_id = "m1";
        item.bi_name = "Birthday";
        item.bi_cate_type = "local_sdk_video";

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentRegistry.getComponent(MaterialEditService.class).start(home, item);
        Intent started = shadowOf(home).getNextStartedActivity();
        MaterialEditActivity edit = Robolectric.buildActivity(MaterialEditActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(edit.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof MaterialLocalVideoEditFragment);
        edit.onNoWaterClick();
        Dialog pro = ShadowDialog.getLatestDialog();
        assertTrue(pro != null && pro.isShowing());
    }
}
