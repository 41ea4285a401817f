/*
 * Pull-to-refresh header for the kkrefreshlayout IHeaderView contract; it inflates a hint text and
 * a circle and switches them between a release state and a loading state. Two flags coordinate the
 * calls. onScroll enters the release state once. startRefresh switches to loading and blocks
 * further onScroll work. stopRefresh clears both flags and stops the spinning, so the next
 * onScroll starts over. The minimum refresh size and the refreshing size are the same height.
 */
package com.bi.minivideo.widget.refreshlayout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.minivideo.main.R;
import com.yy.mobile.ui.utils.DensityUtil;

import net.lorvotia.kkrefreshlayout.IHeaderView;

/**
 *@Description: 下拉刷新组件
 *
 */
public class DefaultHeaderView extends FrameLayout implements IHeaderView{

    private View circleView;
    private TextView hintView;
    private RotateAnimation rotateAnimation;
    /**
     * Static and shared by all instances; each construction sets it again from DensityUtil.dip2px
     * for 57.
     */
    private static int height;
    private boolean releasing;
    private boolean refreshing;

    public DefaultHeaderView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public DefaultHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DefaultHeaderView(@NonNull Context context, @Nullable AttributeSet attrs,
                             @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context){
        height = DensityUtil.dip2px(context, 57);
        LayoutInflater.from(context).inflate(R.layout.layout_loading_header, this);
        hintView = (TextView) findViewById(R.id.refresh_hint);
        circleView = findViewById(R.id.refresh_circle);
        // Spins a full turn around the view's own center, repeating without end at a constant one
        // turn per 1000 ms, until stopRefresh cancels it.
        rotateAnimation =  new RotateAnimation(
                0,
                360,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);

    }

    /**
     * @return 最小刷新的尺寸
     */
    @Override
    public int getMinRefreshSize() {
        return height;
    }

    /**
     * @return 刷新中的尺寸
     */
    @Override
    public int getRefreshingSize() {
        return height;
    }

    /**
     * 下拉的回调
     */
    @Override
    public void onScroll(float scrollY) {
        // While refreshing, a drag must not put the release text back over the loading text.
        if(refreshing){
            return;
        }
        startReleaseAnimation();

    }

    /**
     * 开始刷新 回调
     */
    @Override
    public void startRefresh() {
        refreshing = true;
        showLoadingText();
    }

    private void startReleaseAnimation(){
        // Guard so repeated onScroll calls during one drag do not restart the animation or reset
        // the text.
        if(releasing){
            return;
        }
        releasing = true;
        if(circleView.getVisibility()!=View.VISIBLE){
            circleView.setVisibility(View.VISIBLE);
        }
        circleView.startAnimation(rotateAnimation);
        hintView.setText(getContext().getString(R.string.release_to_load));
    }

    private void showLoadingText(){
        releasing = false;
        hintView.setText(getContext().getString(R.string.loading));
    }
    /**
     * 停止下拉刷新
     */
    @Override
    public void stopRefresh() {
        refreshing = false;
        releasing = false;
        // Cancels only an animation that is running, then detaches it from the circle with
        // clearAnimation. The hint text and the circle's visibility stay as they are until the
        // next onScroll.
        if(rotateAnimation.hasStarted()&&!rotateAnimation.hasEnded()){
            rotateAnimation.cancel();
            circleView.clearAnimation();
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
