/*
 * Input widget for a lyric entry. It lazily reads a JSON lyric list from the resource path joined
 * with the input's path, shows the first entry's text, and opens InputLyricActivity when the title
 * or value is tapped. An edited list comes back through onActivityResult, replaces the cached
 * list, and starts background handling. getContent always returns an empty string, never null.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bi.basesdk.pojo.InputBean;
import com.bi.utils.JsonUtil;
import com.google.gson.reflect.TypeToken;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.lrc.OfLrcInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import tv.athena.klog.api.KLog;

/**
 * Lyric Input component
 */
public class InputLyricComponent extends InputComponent {
    /**
     * Cached lyric list. It stays null until a load succeeds, so every call to getLyricList
     * retries the file read while it is null.
     */
    private List<OfLrcInfo> lyricList = null;
    private View rootView;
    private TextView titleView;
    private TextView valueView;

    public InputLyricComponent(@NonNull Context context, @NonNull ViewGroup parentView,
            int position) {
        super(context, parentView, position);
    }

    @Override
    void initViews(@NonNull Context context, @NonNull ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_lyric, parent, false);
        titleView = rootView.findViewById(R.id.title_tv);
        valueView = rootView.findViewById(R.id.value_et);
    }

    @Override
    void initListeners(@NonNull Context context) {
        valueView.setOnClickListener(this::onValueClick);
        titleView.setOnClickListener(this::onTitleClick);
    }

    private void onValueClick(View view) {
        openLyricEditor();
    }

    private void onTitleClick(View view) {
        openLyricEditor();
    }

    public String getContent() {
        return "";
    }

    @Override
    void bindData(@NonNull InputBean input) {
        titleView.setText(input.title);
        valueView.setHint(input.tips);
        // Called only to fill the cache; if the file has lines, the value view shows the first
        // entry's text instead of the hint.
        getLyricList();
        if (lyricList != null && lyricList.size() > 0) {
            valueView.setText(lyricList.get(0).text);
        }
    }

    public List<OfLrcInfo> getLyricList() {
        if (lyricList == null) {
            // The resource path and the input path are joined directly, with no separator added.
            String mLyricFilePath = super.getContent() + getInputBean().path;
            try (BufferedReader br0 = new BufferedReader(new InputStreamReader(new FileInputStream(mLyricFilePath)))) {
                String line;
                StringBuilder data = new StringBuilder();
                // Lines are joined without newlines, which is harmless for JSON but drops line
                // breaks inside the text.
                while ((line = br0.readLine()) != null) {
                    data.append(line);
                }
                Type type = new TypeToken<List<OfLrcInfo>>() {
                }.getType();
                lyricList = JsonUtil.fromJson(data.toString(), type);
            } catch (FileNotFoundException e) {
                KLog.error("InputLyricStringComponent", "getLyricList fail", e, new Object[0]);
            } catch (IOException e) {
                KLog.error("InputLyricStringComponent", "getLyricList fail(1)", e, new Object[0]);
            }
        }
        return lyricList;
    }

    private void openLyricEditor() {
        // If the lyric file cannot be loaded, a tap does nothing.
        if (getLyricList() == null) {
            return;
        }

        // super.getContent() is passed as the resource path, the same prefix used to read the
        // lyric file.
        InputLyricActivity.start(getFragment(), getInputBean(), getLyricList(), getFirstRequestCode(), materialId, materialName, super.getContent());
    }

    private void setLyricList(List<OfLrcInfo> lyricList) {

        // A null result clears the shown text but keeps the old cached list.
        if (lyricList == null) {
            valueView.setText("");
        } else {
            this.lyricList = lyricList;
            // An empty list replaces the cache but leaves the previously shown text in place.
            if (this.lyricList.size() > 0) {
                valueView.setText(this.lyricList.get(0).text);
            }
            handleInBackground();
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes are claimed as handled, but only the first code with RESULT_OK
        // applies a result; a result for the second code is consumed and ignored.
        if (requestCode == getFirstRequestCode() || requestCode == getSecondRequestCode()) {
            if (requestCode == getFirstRequestCode() && resultCode == Activity.RESULT_OK) {
                setLyricList(InputLyricActivity.getLyricListFromIntent(data));
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed(boolean exiting) {
        // Always returns true, whatever the exiting flag is.
        return true;
    }
}
