/*
 * Animates one like image by running scale, alpha and vertical translate sequences in three
 * AnimatorSets. Each ValueAnimator update writes mScale, mAlpha or translateY, and draw() turns
 * these values into a matrix and paint alpha for the current frame. A single end listener shared
 * by the three sets counts how many have finished; when all three are done it clears the animating
 * flag and notifies the callback. stop() cancels the sets, and reset() zeroes the drawn values.
 */
package com.duowan.minivideo.main.play.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.yy.mobile.ui.utils.DimensUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞动画中的单个点赞图
 */
public class LikeItem {

    private float mScale;

    private float mAlpha;

    private float translateY;

    private Bitmap bitmap;

    private Matrix mMatrix;

    private Paint mPaint;

    /**
     * Top-left point where the bitmap is drawn before translateY is subtracted.
     */
    private Point position;

    private Context mContext;

    private AnimatorSet alphaAnimator;

    private AnimatorSet scaleAnimator;

    private AnimatorSet translateAnimator;

    private List<AnimatorSet> animators;

    public AnimationEndListener callback;

    //if this item is in animation state
    private volatile boolean animating;

    public LikeItem(Context mContext, Bitmap bitmap) {
        this.mContext = mContext;
        mMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        position = new Point();
        this.bitmap = bitmap;
        initAnimators();
    }

    public void reset() {
        // Zeroes the drawn values and the flag but does not cancel running animators.
        mScale = 0;
        mAlpha = 0;
        translateY = 0f;
        animating = false;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void draw(Canvas canvas) {
        if (!animating) {
            Log.d("LikeItem", "not running, skip draw");
            return;
        }
        // mAlpha runs 0 to 255 and is truncated to an int paint alpha.
        mPaint.setAlpha((int) mAlpha);
        mMatrix.reset();
        // Scales about the bitmap centre (integer-divided width and height), then moves it to
        // position shifted up by translateY.
        mMatrix.postScale(mScale, mScale, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        mMatrix.postTranslate(position.x, position.y - translateY);
        canvas.drawBitmap(bitmap, mMatrix, mPaint);
    }

    public void stop() {
        if (animating) {
            animating = false;
            // Cancelling all three sets is guarded by the flag, so a second stop() does nothing.
            alphaAnimator.cancel();
            translateAnimator.cancel();
            scaleAnimator.cancel();
        }
    }

    private void initAnimators() {
        alphaAnimator = new AnimatorSet();
        scaleAnimator = new AnimatorSet();
        translateAnimator = new AnimatorSet();
        // The order of this list does not matter; only its size is used, as the number of sets
        // that must end.
        animators = new ArrayList<>(3);
        animators.add(alphaAnimator);
        animators.add(scaleAnimator);
        animators.add(translateAnimator);

        // The listener is attached before the sequences are built; it counts ends only once the
        // sets run.
        addEndListener();
        setupAnimations();
    }

    private void setupAnimations() {
        setupScaleAnimation();
        setupAlphaAnimation();
        setupTranslateAnimation();
    }

    /**
     * 设置点赞图位移动画
     */
    private void setupTranslateAnimation() {
        List<Animator> translateList = new ArrayList<>();
        // The image holds still for 800 ms, then rises 50 dp over 200 ms; 1000 ms in total,
        // matching the scale and alpha sequences.
        translateList.add(createAnimator(0, 0, 800, AnimType.TRANSLATE));
        translateList.add(createAnimator(0, DimensUtils.dip2pixel(mContext,50f), 200, AnimType.TRANSLATE));

        translateAnimator.playSequentially(translateList);
    }

    /**
     * 设置点赞图透明度动画
     */
    private void setupAlphaAnimation() {
        List<Animator> alphaList = new ArrayList<>();
        //淡入
        alphaList.add(createAnimator(0f, 255f, 150, AnimType.ALPHA));
        //保持不透明
        alphaList.add(createAnimator(255f, 255f, 150, AnimType.ALPHA));
        //保持不透明
        alphaList.add(createAnimator(255f, 255f, 150, AnimType.ALPHA));
        //保持不透明
        alphaList.add(createAnimator(255f, 255f, 350, AnimType.ALPHA));
        //淡出
        alphaList.add(createAnimator(255, 0f, 200, AnimType.ALPHA));

        alphaAnimator.playSequentially(alphaList);
    }

    /**
     * 设置点赞图缩放动画
     */
    private void setupScaleAnimation() {
        List<Animator> scaleList = new ArrayList<>();
        //缩小
        scaleList.add(createAnimator(1f, 0.5f, 150, AnimType.SCALE));
        //放大
        scaleList.add(createAnimator(0.5f, 0.6f, 150, AnimType.SCALE));
        //回落到0.55
        scaleList.add(createAnimator(0.6f, 0.55f, 150, AnimType.SCALE));
        //保持0.55
        scaleList.add(createAnimator(0.55f, 0.55f, 350, AnimType.SCALE));
        //放大到原大小
        scaleList.add(createAnimator(0.55f, 1f, 200, AnimType.SCALE));

        scaleAnimator.playSequentially(scaleList);
    }

    /**
     * 创建点赞图动画
     *
     * @param start    起始点
     * @param end      终点
     * @param duration 动画时间
     * @param animType 动画类型
     * @return 动画
     */
    private ValueAnimator createAnimator(float start, float end, long duration, final AnimType animType) {
        // Each stage interpolates linearly; the eased look comes only from chaining stages.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end).setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Logs on every animation frame.
                Log.d("LikeItem", "update:" + animType + "  value:" + animation.getAnimatedValue());
                switch (animType) {
                    case SCALE:
                        mScale = (float) animation.getAnimatedValue();
                        break;
                    case ALPHA:
                        mAlpha = (float) animation.getAnimatedValue();
                        break;
                    case TRANSLATE:
                        translateY = (float) animation.getAnimatedValue();
                        break;
                }
            }
        });
        return valueAnimator;
    }

    /**
     * 添加的动画结束时的监听器
     */
    private void addEndListener() {
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            // Kept in the one listener shared by all three sets, so it counts their combined ends.
            int endedCount = 0;

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                endedCount++;
                // The third end finishes the item: the count goes back to 0 for the next run,
                // animating is cleared and the callback fires once.
                if (endedCount == animators.size() || animators.isEmpty()) {
                    MLog.debug("LikeItem", "likeItem onAnimationEnd");
                    endedCount = 0;
                    animating = false;
                    if (callback != null) {
                        callback.onLikeAnimationEnd();
                    }
                }
            }
        };
        for (AnimatorSet animatorSet : animators) {
            animatorSet.addListener(listener);
        }
    }

    private enum AnimType {
        SCALE,
        ALPHA,
        TRANSLATE
    }

    public void setCallback(AnimationEndListener callback) {
        this.callback = callback;
    }

    public interface AnimationEndListener {

        void onLikeAnimationEnd();
    }
}
