/*
 * Shows one image path as a single ImageView page, scaled to fit, and forwards taps and long
 * presses to a listener set by the owner. The path goes through the arguments built by
 * newInstance, so it survives the fragment being rebuilt. The listener is a plain field and is not
 * kept when the fragment is rebuilt.
 */
package com.dorvarex.callme.photopick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dorvarex.callme.framework.glide.GlideUtils;

/**
 * One photo of the preview pager, whole on the screen; a tap or a long press goes to the listener.
 */
public class GalleryImageDetailFragment extends Fragment {

    public interface OnImageClickListener {
        void onImageClick();

        void onImageLongClick();
    }

    private OnImageClickListener listener;

    /**
     * The path goes into the arguments bundle rather than a field, so the system can rebuild the
     * fragment with it.
     */
    public static GalleryImageDetailFragment newInstance(String image) {
        GalleryImageDetailFragment fragment = new GalleryImageDetailFragment();
        Bundle args = new Bundle();
        args.putString("image", image);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // requireArguments throws when the fragment was not given arguments, as happens when it is
        // built without newInstance.
        GlideUtils.loadImageSimple(image, requireArguments().getString("image"));
        image.setOnClickListener(v -> {
            if (listener != null) {
                listener.onImageClick();
            }
        });
        image.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onImageLongClick();
            }
            // With no listener the long press is not consumed, so the view's default handling
            // still runs.
            return listener != null;
        });
        return image;
    }
}
