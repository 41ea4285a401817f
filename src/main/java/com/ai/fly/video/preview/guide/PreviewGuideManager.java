/*
 * Drives two onboarding hints on a video pager: a full-window slide-up overlay, then an animated
 * share hint on the share icon of the playing video. The host calls onProgress again and again
 * with the current item's icon view, id and progress. The guideState state machine, two stored
 * preference flags and a set of paused ids decide what shows. The pager callback blocks hints
 * while a swipe is in motion. Callers invoke onPause2 when playback pauses and release when done.
 */
package com.ai.fly.video.preview.guide;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.ai.fly.video.R;
import com.dralavo.commonutil.util.DisplayUtil;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.yy.mobile.util.pref.SharedPrefUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PreviewGuideManager {
    private FragmentActivity activity;
    private ViewPager2 viewPager;

    /**
     * Loaded from the share-guide preference; once the one-time 147dp share hint has run, only the
     * looping 44dp hint is used.
     */
    private boolean shareGuideShown = false;
    private boolean pageScrolling = false;
    private boolean enabled = false;

    /**
     * Id of the video whose progress was last reported; -1 until the first onProgress call.
     */
    private long currentId = -1;
    /**
     * Ids that were current when onPause2 ran; they never get a share hint again while this
     * manager lives.
     */
    private Set<Long> dismissedIds = new HashSet<>();

    /**
     * Holds one of the STATE_ constants. With no stored flags: INIT, then SHOW_SLIDE_UP on the
     * second report, HIDE_SLIDE_UP when the overlay goes, SHOW_SHARE on the next video, then
     * ENTER_SHARE or LEAVE_SHARE once that video reaches 3000.
     */
    private int guideState = 0;
    /**
     * Share icon of the current video that resetShareIcon restores; it is replaced whenever the
     * reported id changes.
     */
    private SVGAImageView guideImage;
    /**
     * Cached drawable for the looping share animation, so later videos reuse it without parsing
     * the asset again.
     */
    private SVGADrawable guideDrawable;
    private View guideView;

    private static final int STATE_INIT = 0;
    private static final int STATE_SHOW_SLIDE_UP = 1;
    private static final int STATE_HIDE_SLIDE_UP = 2;
    private static final int STATE_SHOW_SHARE = 3;
    private static final int STATE_ENTER_SHARE = 4;
    private static final int STATE_LEAVE_SHARE = 5;

    private SVGAParser svgaParser;

    private ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Any state other than idle counts as scrolling, so onProgress ignores reports during
            // drags and settling.
            pageScrolling = (state != ViewPager2.SCROLL_STATE_IDLE);
        }
    };

    public PreviewGuideManager(FragmentActivity activity, ViewPager2 viewPager, String tag) {
        this.activity = activity;
        // Both flags default to false, meaning neither hint has been seen yet.
        boolean firstSlideUp = SharedPrefUtils.getBoolean(R.string.pref_key_first_preview_slide_up, false);
        shareGuideShown = SharedPrefUtils.getBoolean(R.string.pref_key_first_preview_share_guide, false);
        enabled = true;
        this.viewPager = viewPager;
        this.viewPager.registerOnPageChangeCallback(pageChangeListener);

        // A slide-up hint seen earlier skips INIT, so the share hint can follow without the
        // overlay.
        if (firstSlideUp) {
            guideState = STATE_SHOW_SHARE;
            SharedPrefUtils.put(R.string.pref_key_first_preview_slide_up, true);
        }
        svgaParser = new SVGAParser(activity);
    }

    public void release() {
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeListener);
        }
        guideImage = null;
        // Removes the overlay if it is still attached and leaves guideState at HIDE_SLIDE_UP.
        hideGuide();
        resetShareIcon();
    }

    public void onPause2() {
        // Remember the paused video so that returning to it does not bring up the share hint.
        if (currentId != -1) {
            dismissedIds.add(currentId);
        }
        // Only the two share states change the icon, so only they need it restored.
        if (guideState == STATE_ENTER_SHARE || guideState == STATE_LEAVE_SHARE) {
            resetShareIcon();
        }
    }

    /**
     * The first report for a new id only swaps references and re-arms the state, then returns;
     * hints start from the next report.
     */
    public void onProgress(SVGAImageView guide, long currentId, int progress) {
        if (!enabled || pageScrolling) {
            return;
        }
        if (this.currentId != currentId) {
            // Reset the old icon before swapping references and the new one after, so neither
            // keeps a share animation or the 147dp width.
            resetShareIcon();
            guideImage = guide;
            this.currentId = currentId;
            // 切到一个新的视频需要重置
            resetShareIcon();
            // After the first hint cycle each new video re-arms the share hint; INIT is kept so
            // the slide-up overlay still runs first.
            if (guideState != STATE_INIT) {
                // 重置为分享引导状态
                guideState = STATE_SHOW_SHARE;
            }
            return;
        }
        // The slide-up overlay does not wait for the 3000 threshold.
        if (guideState == STATE_INIT) {
            guideState = STATE_SHOW_SLIDE_UP;
            SharedPrefUtils.put(R.string.pref_key_first_preview_slide_up, true);
            showSlideUpGuide();
            return;
        }
        if (progress < 3000) {
            return;
        }
        // While a share hint runs or the overlay is up, further reports change nothing until the
        // id changes.
        if (guideState == STATE_SHOW_SLIDE_UP || guideState == STATE_ENTER_SHARE || guideState == STATE_LEAVE_SHARE) {
            return;
        }

        if(dismissedIds.contains(currentId)){
            return;
        }

        // HIDE_SLIDE_UP never matches here, so after the overlay the share hint waits for another
        // video. The first share hint ever is the wide one-shot version; every later one is the
        // looping icon.
        if (guideState == STATE_SHOW_SHARE) {
            if (!shareGuideShown) {
                shareGuideShown = true;
                SharedPrefUtils.put(R.string.pref_key_first_preview_share_guide, true);
                guideState = STATE_ENTER_SHARE;
            } else {
                guideState = STATE_LEAVE_SHARE;
            }
            showGuide(guide, guideState == STATE_ENTER_SHARE);
        }
    }

    private void showSlideUpGuide() {
        // Added to the decor view so it covers the whole window.
        guideView = LayoutInflater.from(activity).inflate(R.layout.video_preview_guide, null);
        SVGAImageView svgaImageView = guideView.findViewById(R.id.guide_img);

        TextView guideText = guideView.findViewById(R.id.guide_tv);
        guideText.setText(R.string.preview_slide_up_guide);

        // Plays three times, then onFinished removes the overlay.
        svgaImageView.setLoops(3);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                hideGuide();
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        // Any touch dismisses the overlay and is consumed, so it does not reach the views below.
        guideView.setOnTouchListener(this::onGuideTouch);

        ((ViewGroup) activity.getWindow().getDecorView()).addView(guideView);

        loadSvga(svgaImageView, "slide_up_guide.svga", null);
    }

    private boolean onGuideTouch(View v, MotionEvent event) {
        hideGuide();
        return true;
    }

    private void hideGuide() {
        guideState = STATE_HIDE_SLIDE_UP;
        // The parent check skips removal when the overlay was never added or is already gone.
        if (guideView != null && guideView.getParent() != null) {
            SVGAImageView svgaImageView = guideView.findViewById(R.id.guide_img);
            if (svgaImageView.isAnimating()) {
                svgaImageView.stopAnimation();
            }
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(guideView);
        }
    }

    /**
     * touchUp true plays the wide one-shot hint, false the looping icon. Example: with a
     * right-to-left default locale and touchUp true, the RTL asset plays once at 147dp.
     */
    private void showGuide(SVGAImageView guide, boolean touchUp) {
        guide.stopAnimation();
        String svgaAsset;
        ViewGroup.LayoutParams lp = guide.getLayoutParams();
        int width;
        if (touchUp) {
            // getLayoutDirectionFromLocale returns 1 for right-to-left locales.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
                svgaAsset = "video_share_tips_rtl.svga";
            } else {
                svgaAsset = "video_share_tips.svga";
            }
            guide.setLoops(1);

            width = DisplayUtil.dpToPixels(147.0f);
        } else {
            // -1 loops until stopped, which resetShareIcon does.
            guide.setLoops(-1);
            width = DisplayUtil.dpToPixels(44.0f);
            svgaAsset = "video_whatsapp_share.svga";
        }
        // Keep the last frame on screen when playback stops instead of clearing it.
        guide.setClearsAfterStop(false);
        lp.width = width;
        if (touchUp) {
            // Width is applied in the load callback, so the icon resizes only once the new
            // animation is ready.
            loadSvga(guide, svgaAsset, drawable -> guide.setLayoutParams(lp));
        } else {
            if (guideDrawable != null) {
                guide.setImageDrawable(guideDrawable);
                guide.startAnimation();
            } else {
                loadSvga(guide, svgaAsset, drawable -> {
                    guideDrawable = drawable;
                    guide.setLayoutParams(lp);
                });
            }
        }
    }

    /**
     * Stops any animation and puts back the static share icon at 44dp; does nothing while
     * guideImage is null.
     */
    private void resetShareIcon() {
        if (guideImage != null) {
            if (guideImage.isAnimating()) {
                guideImage.stopAnimation();
            }
            ViewGroup.LayoutParams lp = guideImage.getLayoutParams();
            lp.width = DisplayUtil.dpToPx(44.0f);
            guideImage.setLayoutParams(lp);

            guideImage.setImageResource(R.drawable.video_preview_share);
        }
    }

    /**
     * Lets a caller resize or cache the drawable before it is set and started.
     */
    public interface LoadSvagFileCallback {
        void onCompletion(SVGADrawable videoItem);
    }

    /**
     * Parses the asset asynchronously; on success it runs loadCallback first, then sets the
     * drawable and starts it. A null view or an empty name returns without loading.
     */
    private void loadSvga(SVGAImageView svgaImageView, String assetFile, LoadSvagFileCallback loadCallback) {
        if (svgaImageView == null || TextUtils.isEmpty(assetFile)) {
            return;
        }
        svgaParser.parse(assetFile, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                SVGAImageView img = svgaImageView;
                if (img == null) {
                    return;
                }
                if (loadCallback != null) {
                    loadCallback.onCompletion(drawable);
                }
                img.setImageDrawable(drawable);
                svgaImageView.startAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }
}
