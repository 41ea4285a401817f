/*
 * Builds its view in code rather than from a layout: a vertical, centred LinearLayout holding an
 * image and a text read from the arguments that newInstance stores. Keeping the values in the
 * arguments Bundle lets the framework recreate the fragment with them. The tap handler is taken
 * from the parent fragment when it is a BaseLinkFragment or a BasePopupComponent, since both add
 * this fragment into their status_layout under TAG. Any other parent leaves the page with no click
 * listener.
 */
package com.duowan.baseui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.duowan.baseui.component.BasePopupComponent;

/**
 * An empty page: a picture and a message. A tap on it retries when the page below offers a retry
 * (its getRetryClickListener()).
 */
public class NoDataFragment extends Fragment {
    public static final String TAG = "no_data";
    private static final String KEY_DRAWABLE = "no_data_drawable";
    private static final String KEY_MESSAGE = "no_data_message";

    public static NoDataFragment newInstance(int drawableRes, CharSequence message) {
        NoDataFragment fragment = new NoDataFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_DRAWABLE, drawableRes);
        args.putCharSequence(KEY_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(inflater.getContext());
        image.setImageResource(getArguments().getInt(KEY_DRAWABLE));
        TextView text = new TextView(inflater.getContext());
        text.setText(getArguments().getCharSequence(KEY_MESSAGE));
        text.setGravity(Gravity.CENTER);
        root.addView(image);
        root.addView(text);
        // getParentFragment is null when the fragment sits directly in an activity. Both
        // instanceof checks then fail, so no listener is set.
        if (getParentFragment() instanceof BaseLinkFragment) {
            root.setOnClickListener(((BaseLinkFragment) getParentFragment()).getRetryClickListener());
        } else if (getParentFragment() instanceof BasePopupComponent) {
            root.setOnClickListener(((BasePopupComponent) getParentFragment()).getRetryClickListener());
        }
        return root;
    }
}
