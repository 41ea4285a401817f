/*
 * A floating panel built by inflating layout_publish_progress into this RelativeLayout with a
 * window background. The constructor fetches the WindowManager and finds a circular progress bar
 * and two text views by id.
 */
package com.duowan.minivideo.expose.ftw;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.baseui.widget.PublishCircleProgressBar;
import com.duowan.minivideo.main.R;

public class PublishProgressWindow extends RelativeLayout {

    private final WindowManager windowManager;
    private final PublishCircleProgressBar progressBar;
    private final TextView valueText;
    private final TextView hintsText;

    public PublishProgressWindow(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.layout_publish_progress, this);
        setBackgroundResource(R.drawable.publish_window_bg);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        progressBar = findViewById(R.id.publish_progress);
        valueText = findViewById(R.id.publish_value);
        hintsText = findViewById(R.id.publish_hints);
    }

    /**
     * post runs showHints on the UI thread, so this may be called from a background thread.
     */
    public void setHints(String hints) {
        post(() -> showHints(hints));
    }

    private void showHints(String hints) {
        hintsText.setText(hints);
    }
}
