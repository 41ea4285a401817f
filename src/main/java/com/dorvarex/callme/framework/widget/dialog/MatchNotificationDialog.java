/*
 * Shows a match notice that names the user from the "extra_match_user_name" argument. It has a
 * close button whose label doubles as a countdown and a go button that starts a video chat
 * activity by class name. Creating the view schedules a TimerTask on the fragment's Timer; each
 * tick posts to the close TextView, counts down and finally calls back to dismiss. onDestroyView
 * cancels the task and onDestroy cancels the Timer.
 */
package com.dorvarex.callme.framework.widget.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvarex.callme.framework.R;

import java.util.Timer;
import java.util.TimerTask;

public class MatchNotificationDialog extends BaseDialogFragment {
    private View contentView;
    private CounterTask counterTask;
    /**
     * Each fragment instance has one Timer, created with the object and cancelled only in
     * onDestroy.
     */
    private Timer timer = new Timer();

    @Override // androidx.fragment.app.Fragment
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        this.contentView = layoutInflater.inflate(R.layout.framework_matched_notification_layout, viewGroup, false);
        setupViews();
        return this.contentView;
    }

    private void setupViews() {
        // getDialog() must be non-null here, so the fragment has to be shown as a dialog;
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The arguments must be set; a missing user-name key passes null to the format string.
        Bundle arguments = getArguments();
        ((TextView) this.contentView.findViewById(R.id.tv_matched_title)).setText(getString(R.string.videochat_matched_notification, arguments.getString("extra_match_user_name")));
        this.contentView.findViewById(R.id.tv_close).setOnClickListener(view -> onCloseClick(view));
        this.contentView.findViewById(R.id.tv_go).setOnClickListener(view -> onGoClick(view));
        this.counterTask = new CounterTask((TextView) this.contentView.findViewById(R.id.tv_close), () -> onCountdownFinish());
        // The first tick comes after 200 ms and then one every 1000 ms.
        this.timer.scheduleAtFixedRate(this.counterTask, 200L, 1000L);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onGoClick(View view) {
        Intent intent = new Intent();
        // The target activity is named by a string, so the compiler does not check it, and the
        // dialog stays open after the launch.
        intent.setClassName(getActivity(), "com.dorvarex.girgir.videochat.topbusiness.VideoChatActivity");
        intent.putExtra("extra_accept_link_mic", true);
        startActivity(intent);
    }

    private void onCountdownFinish() {
        CounterTask counterTask = this.counterTask;
        if (counterTask != null) {
            // Cancelling stops further ticks, but the Timer itself stays alive until onDestroy.
            counterTask.cancel();
        }
        dismiss();
    }

    @Override // com.dorvarex.callme.framework.widget.dialog.BaseDialogFragment
    public String getDialogTag() {
        return MatchNotificationDialog.class.getName();
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        CounterTask counterTask = this.counterTask;
        if (counterTask != null) {
            counterTask.cancel();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        // Ends the timer thread; the view cannot be created again after this.
        this.timer.cancel();
    }

    private static class CounterTask extends TimerTask {
        private OnFinishListener onFinishListener;
        private int remainingSeconds = 3;
        private TextView textView;

        interface OnFinishListener {
            void onFinish();
        }

        public CounterTask(TextView textView, OnFinishListener onFinishListener) {
            this.textView = textView;
            this.onFinishListener = onFinishListener;
        }

        @Override // java.util.TimerTask, java.lang.Runnable
        public void run() {
            // Timer runs off the main thread; update the view on the UI thread
            this.textView.post(() -> updateCountdown());
        }

        private void updateCountdown() {
            TextView textView = this.textView;
            int i = this.remainingSeconds;
            // The value is shown before it is decremented, so the ticks display 3, 2, 1 and 0. The
            // fourth tick leaves -1 and fires onFinish, about 3.2 s after scheduling.
            this.remainingSeconds = i - 1;
            textView.setText(textView.getContext().getString(R.string.videochat_matched_close, Integer.valueOf(i)));
            if (this.remainingSeconds < 0 && this.onFinishListener != null) {
                this.onFinishListener.onFinish();
            }
        }
    }
}
