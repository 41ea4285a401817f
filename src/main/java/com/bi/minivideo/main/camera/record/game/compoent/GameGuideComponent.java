/*
 * Shows a full-screen, transparent guide popup for a game campaign, with a title, a button label
 * and a horizontally scrolling list of guide images, all taken from the GuideForGame given to
 * setGuideData before the view is built. The images reach the list as bricks of type
 * GAME_GUIDE_ITEM_TYPE, which GuideItemBrickBuilder turns into GuideItem views. Closing through
 * the hide icon or the back key reports the campaign as done and posts BooleanFlagMessage(false).
 * The record button reports a click and only hides. onDismiss posts
 * ExpressionVisibilityEvent(false).
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseui.component.PopupComponent;
import com.bi.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.data.GuideForGame;
import com.duowan.minivideo.main.camera.record.game.data.GuideImage;
import com.bi.minivideo.main.camera.record.game.event.BooleanFlagMessage;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.bi.minivideo.main.event.ExpressionVisibilityEvent;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import tv.athena.core.sly.EventBus2;
import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;

public class GameGuideComponent extends PopupComponent {

    /**
     * Factory with no arguments; the caller still has to call setGuideData on the result before
     * the popup's view is created.
     */
    public static GameGuideComponent create() {
        return new GameGuideComponent();
    }

    /**
     * Read once when the view is built, for title, button text and images, and again on each close
     * or record click for the statistic id. While null the layout keeps its own text, the list
     * stays empty and an empty id is reported.
     */
    private GuideForGame guideData;

    public GameGuideComponent() {
        MLog.info("GuideComponent", "new GameListComponent");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that the fullscreen, no-title theme is already set when
        // the dialog is built in onCreateDialog.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.info("GuideComponent", "onCreateView");
        // No parent is passed, so the root's layout params do not come from a container;
        // onCreateDialog sizes the window to fill the screen instead.
        View rootView = inflater.inflate(R.layout.fragment_guide_for_game_layout, null);
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupViews(View view) {
        ImageView imgHide = (ImageView) view.findViewById(R.id.img_hide);
        imgHide.setOnClickListener((v) -> {
            onHideClicked(v);
        });
        Button btnGoRecord = (Button) view.findViewById(R.id.btn_go_record);
        btnGoRecord.setOnClickListener((v) -> {
            onRecordClicked(v);
        });
        // The builder must be registered under the same type string that bindGuideImages puts on
        // each BrickInfo, or the list has no way to build a view for those bricks.
        BrickRecyclerView.register("GAME_GUIDE_ITEM_TYPE", new GuideItemBrickBuilder(), null);
        BrickRecyclerView recyclerView = view.findViewById(R.id.guide_img_recycle);
        recyclerView.setOrientation(RecyclerView.HORIZONTAL);
        // Binding happens before the title and button text are set, and it returns without
        // touching the list when there is no data or no images.
        bindGuideImages(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The refresh-on-idle listener is attached only when the list uses a GridLayoutManager;
        // with any other layout manager, scrolling never re-binds the visible items.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // refresh the visible items once scrolling stops
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int firstPos = gridLayoutManager.findFirstVisibleItemPosition();
                        MLog.info("GuideComponent", "findFirstVisibleItemPosition:" + firstPos);
                        int lastPos = gridLayoutManager.findLastVisibleItemPosition();
                        MLog.info("GuideComponent", "findLastVisibleItemPosition:" + lastPos);
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        // Re-binds every item from first to last visible inclusive; for example,
                        // with positions 2 and 4 visible at the edges, items 2, 3 and 4 are
                        // notified.
                        for (int i = firstPos; i <= lastPos; i++) {
                            adapter.notifyItemChanged(i);
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                }
            });
        }
        TextView tvTitle = view.findViewById(R.id.tv_title);
        // With no data the layout's default title and button label stay in place.
        if (guideData != null) {
            tvTitle.setText(guideData.title);
            btnGoRecord.setText(guideData.btnText);
        }
    }

    private void onHideClicked(View view) {
        // Same closing path as the back key in onDialogKey: report done, hide, then post the false
        // flag. An empty id is reported when no data was set.
        RecordStatisticReporter.reportCampaignDone(guideData == null ? "" : guideData.statisticId);
        hide();
        // Posted after hide so that listeners learn the guide was closed without recording.
        BooleanFlagMessage message = new BooleanFlagMessage(false);
        EventBus2.post(message);
    }

    private void onRecordClicked(View view) {
        // Unlike the hide icon and the back key, this path reports a click rather than done and
        // posts no BooleanFlagMessage.
        RecordStatisticReporter.reportCampaignClick(guideData == null ? "" : guideData.statisticId);
        hide();
    }

    /**
     * Wraps each GuideImage, in list order, in a BrickInfo of the guide type and hands the whole
     * list to the view at once. If the data, the view or the image list is missing or empty, it
     * returns early and leaves the list as it was.
     */
    private void bindGuideImages(BrickRecyclerView recyclerView) {
        if (guideData == null) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        List<GuideImage> guideImages = guideData.images;
        if (FP.empty(guideImages)) {
            return;
        }
        List<BrickInfo> list = new ArrayList<>();
        for (GuideImage item : guideImages) {
            BrickInfo info = new BrickInfo("GAME_GUIDE_ITEM_TYPE", item);
            list.add(info);
        }
        recyclerView.setBrickList(list);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside cancels the dialog without going through onHideClicked, so nothing is
        // reported and no BooleanFlagMessage is posted; only onDismiss runs.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window is translucent under the status bar, has a transparent background and no
        // dimming, fills the screen and is anchored at the top, so the popup's own layout supplies
        // everything that is visible.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.TOP);
        // Routes key presses to onDialogKey so the back key can report and post its flag before
        // the popup hides.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            return onDialogKey(dialog1, keyCode, event);
        });
        return dialog;
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returns true for the back key so the dialog's default cancel does not also run. Every
        // other key returns false and keeps its normal handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            RecordStatisticReporter.reportCampaignDone(guideData == null ? "" : guideData.statisticId);
            hide();
            BooleanFlagMessage message = new BooleanFlagMessage(false);
            EventBus2.post(message);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info("GuideComponent", "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info("GuideComponent", "onDestroy");
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Posted before the superclass handles the dismissal; this is the only event sent on every
        // dismissal path, including a touch-outside cancel.
        ExpressionVisibilityEvent event = new ExpressionVisibilityEvent(false);
        EventBus2.post(event);
        super.onDismiss(dialogInterface);
        MLog.info("GuideComponent", "onDismiss");
    }

    /**
     * Only stores the reference, so it must be called before onCreateView for the title, button
     * text and images to appear; a later call affects only the statistic id.
     */
    public void setGuideData(GuideForGame data) {
        guideData = data;
    }

}
