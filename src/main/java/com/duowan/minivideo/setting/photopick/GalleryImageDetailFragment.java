/*
 * Shows one image, given as a string in the arguments, in a zoomable PhotoView and passes taps and
 * long presses to an optional listener. The string picks the loader: a URL that is not a GIF uses
 * the big-image configuration. A GIF URL, or any string that is not a URL such as a local path,
 * goes through the plain loader with the default placeholder. The listener is kept only in a
 * field, not in the arguments, so it has to be set from outside after creation.
 */
package com.duowan.minivideo.setting.photopick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.minivideo.main.R;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.ui.widget.BaseFragment;
import com.yy.mobile.ui.widget.photoview.PhotoView;
import com.yy.mobile.ui.widget.photoview.PhotoViewAttacher;

public class GalleryImageDetailFragment extends BaseFragment {

    private String imageUrl;
    private PhotoView photoView;
    private GalleryImageListener listener;

    /**
     * Stores the string under "url" so that onCreate can read it back, including when the system
     * recreates the fragment.
     */
    public static GalleryImageDetailFragment newInstance(String imgUrl) {
        final GalleryImageDetailFragment f = new GalleryImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imgUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so it is set before onCreateView chooses a loader. It is null when
        // there are no arguments.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        photoView = v.findViewById(R.id.photo_container);

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                // The listener is optional, so taps are dropped when it is not set.
                if (listener != null) {
                    listener.onImageTap();
                }
            }

        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null)
                    listener.onImageLongPress();
                // Returning false leaves the long click unconsumed, so other handling of the same
                // event can still run.
                return false;
            }
        });

        if (ImageFilter.isUrl(imageUrl)) {// 网络图片
            if (!ImageLoader.isGif(imageUrl))
                loadBigImage();
            else
                loadGifImage();
        } else {
            loadLocalImage();
        }
        return v;
    }

    /**
     * Applies the big-image configuration to network images that are not GIFs.
     */
    public void loadBigImage() {
        ImageLoader.loadImage(imageUrl, photoView, ImageConfig.bigImageConfig(), R.drawable.icon_default_live, 0);
    }

    public void loadLocalImage() {
        ImageLoader.loadImage(photoView, imageUrl, R.drawable.icon_default_live);
    }

    /**
     * Uses the same call as local loading, without the big-image configuration.
     */
    public void loadGifImage() {
        ImageLoader.loadImage(photoView, imageUrl, R.drawable.icon_default_live);
    }

    public interface GalleryImageListener {
        void onImageTap();
        void onImageLongPress();
    }

    public void setListener(GalleryImageListener listener) {
        this.listener = listener;
    }
}
