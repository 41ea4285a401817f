/*
 * Shows a subscription entrance dialog: a video player, a clickable background and three texts
 * built from one Subscription's free-trial days, fee type and fee. newInstance stores the
 * subscription in the arguments under "subscription", onCreate reads it back, and onCreateView
 * inflates the layout and calls bindTexts, which formats the strings. The fragment must therefore
 * be made through newInstance with a non-null subscription, because bindTexts reads its fields
 * without a check. A background click listener may be given before or after the view exists.
 */
package com.duowan.minivideo.localeditor.subscription;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.basesdk.wup.NZ.Subscription;
import com.duowan.minivideo.localeditor.widget.SubVideoPlayerView;
import com.duowan.minivideo.main.R;

import java.util.Locale;

public class SubEntranceDialogFragment extends DialogFragment {
    private View bgView;
    private SubVideoPlayerView videoPlayer;

    private TextView tipsTv;
    private TextView freeDayTv;
    private TextView topFreeDayTv;
    private Subscription subscription;
    private View.OnClickListener bgClickListener;

    public static SubEntranceDialogFragment newInstance(Subscription subscription) {
        SubEntranceDialogFragment dialogFragment = new SubEntranceDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("subscription", subscription);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate and
        // not in onCreateView.
        setStyle(STYLE_NORMAL, R.style.SubEntranceDialogStyle);

        final Bundle args = getArguments();
        if (args != null && args.getSerializable("subscription") != null) {
            subscription = (Subscription) args.getSerializable("subscription");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_subscription_entrance, null, true);

        videoPlayer = (SubVideoPlayerView) view.findViewById(R.id.sub_videoplayer);
        videoPlayer.play("");

        bgView = view.findViewById(R.id.sub_bg_view);

        topFreeDayTv = (TextView) view.findViewById(R.id.top_free_day_tv);
        freeDayTv = (TextView) view.findViewById(R.id.free_day_tv);
        tipsTv = (TextView) view.findViewById(R.id.sub_tips_tv);

        bindTexts();

        // Applies a listener stored earlier by setBgClickListener; if none was set, this passes
        // null.
        bgView.setOnClickListener(bgClickListener);

        return view;
    }

    private void bindTexts() {
        String topFreeDay = getString(R.string.subscription_top_title, subscription.iFreeTrial);
        String freeDay = getString(R.string.subscription_btn_free_day, subscription.iFreeTrial);
        // The tips string gets four values in order: the trial days, the fee-type label, the
        // formatted price, and the label again.
        String tips = getString(R.string.subscription_bottom_annual_tips, subscription.iFreeTrial,
                feeTypeLabel(subscription.iFeeType), formatPrice(subscription.iFee), feeTypeLabel(subscription.iFeeType));

        topFreeDayTv.setText(topFreeDay);

        freeDayTv.setText(freeDay);
        tipsTv.setText(tips);
    }

    private String formatPrice(int fee) {
        // The fee is in hundredths, so 1299 becomes 12.99; the default locale may print it as
        // "12,99".
        float price = fee / (float) 100;
        return String.format(Locale.getDefault(), "%1.2f", price);
    }

    public void setBgClickListener(View.OnClickListener bgClickListener) {
        this.bgClickListener = bgClickListener;
        // Before onCreateView the view is null, so the listener is only stored here and applied
        // there later.
        if (bgView != null)
            bgView.setOnClickListener(bgClickListener);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    private String feeTypeLabel(int iFeeType) {
        // Type 1 gives "annual"; type 2 and any other value fall back to "month".
        if (iFeeType == 1) {
            return "annual";
        } else if (iFeeType == 2) {
            return "month";
        } else {
            // default is 包月
            return "month";
        }
    }

}
