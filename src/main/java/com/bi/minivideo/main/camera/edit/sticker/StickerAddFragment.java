/*
 * Bottom panel for picking a sticker or an emoji, with two ViewPager tabs that are each a
 * StickerGridFragment. The panel container starts invisible. It slides up when the fragment
 * resumes, or when it is unhidden while visible, and slides down before dismissal is reported.
 * Picking a sticker slides the panel out and passes the clicked object to
 * listener.onSelectedEffect. Picking an emoji first makes sure a PNG copy exists in the sticker
 * directory, encoding it on an io thread if needed, then reports the file path and dismisses.
 * Tapping the background reports a null selection.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bi.basesdk.util.BitmapSaveUtil;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EffectAddingBaseFragment;
import com.dralavo.widget.slidetab.SlidingTabLayout;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.module.emoji.EmojiEntry;
import com.dralavo.module.emoji.EmojiProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import tv.athena.klog.api.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 添加动态贴纸
 *
 */
public class StickerAddFragment extends EffectAddingBaseFragment {

    /**
     * The sliding panel whose translationY is animated; its visibility is what requestDismiss
     * checks to decide whether the panel is showing.
     */
    private View container;

    private StickerGridFragment stickerFragment;

    /**
     * Both values go into the arguments so they survive fragment recreation; onCreateView reads
     * them back with defaults.
     */
    public static StickerAddFragment newInstance(int entranceId, String stickerUrl) {
        Bundle args = new Bundle();
        args.putString("ARG_STICKER_URL", stickerUrl);
        args.putInt("ARG_ENTRANCE_ID", entranceId);

        StickerAddFragment fragment = new StickerAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup vg, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sticker_effect_adding, vg, false);
        container = rootView.findViewById(R.id.container_sticker);
        // Kept invisible until animateIn starts, so the panel does not flash at its final place
        // before sliding up.
        container.setVisibility(View.INVISIBLE);

        ViewPager viewPager = rootView.findViewById(R.id.sticker_content_view);
        final SlidingTabLayout tabIndicator = rootView.findViewById(R.id.sticker_title_indicator);

        // finish the dialog on clicked
        rootView.setOnClickListener(v -> onBackgroundClick(this, v));


        final String stickerUrl = getArguments().getString("ARG_STICKER_URL", "http://stickers.example/decal/common");
        final int entranceId = getArguments().getInt("ARG_ENTRANCE_ID", 2);

        // The sticker tab gets no resource id list, whereas the emoji tab below gets the emoji
        // drawable ids.
        stickerFragment = StickerGridFragment.newInstance(null, entranceId, stickerUrl);
        stickerFragment.setOnStickerClickListener(this::onStickerSelected);

        EmojiProvider emojiHelper = new EmojiProvider();
        ArrayList<Integer> resIds = new ArrayList<>();
        for (EmojiEntry entry : emojiHelper.getEmojis()) {
            resIds.add(entry.resourceId);
        }
        // These are drawable resource ids: onEmojiSelected casts the clicked object to int, and
        // prepareEmoji decodes it with decodeResource.
        StickerGridFragment emojiFragment = StickerGridFragment.newInstance(resIds, entranceId, stickerUrl);
        emojiFragment.setOnStickerClickListener(this::onEmojiSelected);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(stickerFragment);
        fragments.add(emojiFragment);

        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments));

        tabIndicator.setViewPager(viewPager,
                new String[] {getString(R.string.edit_effect_sticker), getString(R.string.edit_effect_emoji)});
        // The screen width in dp, less 50, is split evenly across the tabs; for example, 360 →
        // (360 − 50) / 2 = 155 per tab.
        tabIndicator.setIndicatorWidth((DisplayUtil.pxToDp(DisplayUtil.getScreenWidth()) - 50) / fragments.size());


        return rootView;
    }

    /**
     * Acts only when a listener is set. The slide-out is posted and the null selection is reported
     * at once, before the animation finishes.
     */
    private void onBackgroundClick(EffectAddingBaseFragment fragment, View v) {
        if (listener != null) {
            requestDismiss();
            listener.onSelectedEffect(fragment, null);
        }
    }

    /**
     * The clicked object is passed on unchanged, and listener must already be set. onDismiss
     * follows from animateOut once the slide ends.
     */
    private void onStickerSelected(Object obj, int index) {
        requestDismiss();
        listener.onSelectedEffect(this, obj);
    }

    /**
     * No slide-out is started here; prepareEmoji calls onDismiss directly once the PNG path is
     * ready.
     */
    private void onEmojiSelected(Object obj, int index) {
        prepareEmoji((int) obj);
    }

    /**
     * Holds both tab fragments in memory: position 0 is the sticker grid and position 1 is the
     * emoji grid.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragments;

        TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible requires the fragment to be added, not hidden and attached to a window, so the
        // panel only slides in when it can be seen.
        if (isVisible()) {
            requestShow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isVisible()) {
            requestShow();
        }
    }

    /**
     * The target is <sticker dir>/emoji_<id>.png, for example emoji_12.png. File.length is 0 for a
     * missing file, so both a missing file and an empty file lead to re-encoding. Ids of 0 or
     * below, or an empty directory, make this do nothing and show no message.
     */
    private void prepareEmoji(int emojiId) {
        final String stickerCacheDir = getStickerDirectory();
        if(emojiId > 0 && !TextUtils.isEmpty(stickerCacheDir)) {
            final String stickerImagePath = String.format(Locale.US, "%s/emoji_%d.png", stickerCacheDir, emojiId);
            if (new File(stickerImagePath).length() > 0) {
                // exist
                listener.onSelectedEffect(this, stickerImagePath);
                listener.onDismiss(this);
                KLog.info("StickerAddFragment", "Emoji %d Exist, skip compress", emojiId);
                return;
            }

            // subscribeOn applies upstream, so decoding and saving both run on an io thread, and
            // only the result is delivered on the main thread. If decodeResource returns null,
            // RxJava rejects the null value and the error branch shows the toast.
            Observable.just(emojiId)
                    .map(resourceId -> BitmapFactory.decodeResource(getResources(), resourceId))
                    .subscribeOn(Schedulers.io())
                    .map(bitmap -> {
                        try {
                            BitmapSaveUtil.saveBitmap(bitmap, stickerImagePath, Bitmap.CompressFormat.PNG, 100);
                        } finally {
                            // Recycling in finally frees the bitmap whether the save succeeds or
                            // throws. The path is emitted only after a successful save.
                            bitmap.recycle();
                        }
                        return stickerImagePath;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(imagePath -> {
                        listener.onSelectedEffect(this, imagePath);
                        listener.onDismiss(this);
                        KLog.info("StickerAddFragment", "save emoji Success?");
                    }, error -> {
                        // 保存表情失败
                        ToastUtil.showToast(R.string.failed_to_add_emoji);
                        KLog.error("StickerAddFragment", "save emoji failed,", error);
                    });
        }
    }



    /**
     * Posted so the container has been laid out and getHeight gives its real height when the
     * animation is built.
     */
    private void requestShow() {
        container.post(this::animateIn);
    }

    /**
     * Slides from one full panel height below its place up to 0 in 100 ms. It becomes visible on
     * start, when it is already offset, so it does not flash at its final place first.
     */
    private void animateIn() {
        final int height = container.getHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY", height, 0);
        animator.setDuration(100);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setVisibility(View.VISIBLE);
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Slides the panel out, ending in onDismiss, under the same conditions as requestDismiss.
     */
    public void notifyViewShown() {
        requestDismiss();
    }


    private void requestDismiss() {
        // Does nothing once the panel is INVISIBLE, so calls made after the slide-out has finished
        // are ignored.
        if (container != null && !isHidden() && container.getVisibility() == View.VISIBLE) {
            container.post(() -> animateOut(this));
        }
    }

    private void animateOut(EffectAddingBaseFragment fragment) {
        final int height = container.getHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY", 0, height);
        animator.setDuration(100);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismissal is reported only after the slide ends. The panel is then hidden, so
                // the next animateIn starts from an invisible state.
                listener.onDismiss(fragment);
                container.setVisibility(View.INVISIBLE);
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

}
