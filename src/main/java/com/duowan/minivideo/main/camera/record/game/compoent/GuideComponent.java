/*
 * Shows a game's guide as a full-screen dialog with a horizontally scrolling list of guide images,
 * a title, a record button and a close button. setGuideForGame must be called before the view is
 * created, because the views read guideForGame only once while they are built. If it is null, the
 * list stays empty and the title and button keep their layout text. The close icon and the back
 * key both report a close statistic, hide the dialog and post GuideShowEvent(false). The record
 * button reports a record statistic and only hides. Every dismissal posts BeautyPanelEvent(false)
 * on the plugin bus.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.PluginBus;
import com.duowan.baseui.component.BasePopupComponent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.event.BeautyPanelEvent;
import com.duowan.minivideo.main.camera.record.game.event.GuideShowEvent;
import com.duowan.minivideo.main.camera.record.game.data.GuideForGame;
import com.duowan.minivideo.main.camera.record.game.data.GuideImage;
import com.duowan.minivideo.main.camera.statistic.CameraStatistic;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;

/**
 * Full-screen popup that shows the guide images of a game.
 */
public class GuideComponent extends BasePopupComponent {
    /**
     * Guide data for the dialog. It may be null: statistics then get an empty id and the views
     * stay unbound.
     */
    private GuideForGame guideForGame;

    public static GuideComponent newInstance() {
        return new GuideComponent();
    }

    public GuideComponent() {
        MLog.info("GuideComponent", "new GameListComponent");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle has to run before the dialog is created, so it comes before super.onCreate and
        // the full-screen, no-title theme applies.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.info("GuideComponent", "onCreateView");
        // Inflated with no parent, so the root's layout params are not resolved against a
        // container. The window size is set in onCreateDialog instead.
        View rootView = inflater.inflate(R.layout.fragment_guide_for_game_layout, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View rootView) {
        ImageView imgClose = rootView.findViewById(R.id.img_hide);
        imgClose.setOnClickListener(this::onCloseClick);

        Button tvRecord = rootView.findViewById(R.id.btn_go_record);
        tvRecord.setOnClickListener(this::onRecordClick);
        BrickRecyclerView guideRecycleView = rootView.findViewById(R.id.guide_img_recycle);
        // The key must match the one bindBrickList puts on each BrickInfo and the one on
        // GuideItem's annotations, or no item view is built. Registration repeats each time the
        // view is created.
        BrickRecyclerView.register("GAME_GUIDE_ITEM_TYPE", new GuideItemBuilder(), null);
        // horizontal
        guideRecycleView.setOrientation(RecyclerView.HORIZONTAL);
        bindBrickList(guideRecycleView);

        // The idle-refresh listener is attached only when the list uses a GridLayoutManager. With
        // any other layout manager, nothing is rebound after scrolling stops.
        RecyclerView.LayoutManager tmpLayoutManager = guideRecycleView.getLayoutManager();
        if (tmpLayoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) tmpLayoutManager;
            guideRecycleView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // refresh the visible items once scrolling stops
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                        MLog.info("GuideComponent", "findFirstVisibleItemPosition:" + firstVisibleItem);
                        int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                        MLog.info("GuideComponent", "findLastVisibleItemPosition:" + lastVisibleItem);
                        // The range is inclusive: if items 2 to 4 are visible, positions 2, 3 and
                        // 4 each get one notifyItemChanged, so three visible cells are rebound.
                        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                            recyclerView.getAdapter().notifyItemChanged(i);
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                }
            });
        }

        // The title and button text are replaced only when guide data is present.
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        if (guideForGame != null) {
            tvTitle.setText(guideForGame.title);
            tvRecord.setText(guideForGame.btnText);
        }
    }

    private void onCloseClick(View view) {
        // Same steps as the back key in onDialogKey. Keep both paths in step if either one
        // changes.
        CameraStatistic.reportGuideClose(guideForGame == null ? "" : guideForGame.statisticId);
        hide();
        EventBus.instance().post(new GuideShowEvent(false));
    }

    private void onRecordClick(View view) {
        CameraStatistic.reportGuideRecord(guideForGame == null ? "" : guideForGame.statisticId);
        // Unlike closing, this path posts no GuideShowEvent.
        hide();
    }

    private void bindBrickList(BrickRecyclerView guideRecycleView) {
        // Each early return leaves the list with no items. The dialog still shows its buttons.
        if (guideForGame == null) return;

        if (guideRecycleView == null) {
            return;
        }

        List<GuideImage> images = guideForGame.images;
        if (FP.empty(images)) {
            return;
        }

        List<BrickInfo> brickList = new ArrayList<>();
        for (GuideImage image : images) {
            brickList.add(new BrickInfo("GAME_GUIDE_ITEM_TYPE", image));
        }
        guideRecycleView.setBrickList(brickList);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These window settings give a transparent, undimmed window that fills the screen from the
        // top, with a translucent status bar.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.TOP);
        // Routes key presses to onDialogKey so the back key runs the same steps as the close icon.
        dialog.setOnKeyListener(this::onDialogKey);
        return dialog;
    }

    // the back key closes the guide like the close button
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            CameraStatistic.reportGuideClose(guideForGame == null ? "" : guideForGame.statisticId);
            hide();
            EventBus.instance().post(new GuideShowEvent(false));
            // Returning true consumes the back key, so the dialog's default cancel does not also
            // run. Any other key returns false and keeps its normal handling.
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
    public void onDismiss(DialogInterface dialog) {
        // Posted before super.onDismiss on every dismissal, whether it came from close, record,
        // back or a touch outside.
        PluginBus.INSTANCE.get().post(new BeautyPanelEvent(false));
        super.onDismiss(dialog);
        MLog.info("GuideComponent", "onDismiss");
    }


    /**
     * Only stores the data. Calling it after the view exists does not refresh the title, button or
     * list.
     */
    public void setGuideForGame(GuideForGame guideForGame) {
        this.guideForGame = guideForGame;
    }
}
