/*
 * Enforces a maximum length on an editable field and enables the confirm button only while the
 * trimmed text is non-empty. Each edit is trimmed and measured with VideoTypeUtils' length rule,
 * and text over maxLength shows a toast and is replaced by a cut-down copy.
 */
package com.bi.minivideo.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.bi.utils.VideoTypeUtils;
import com.yy.mobile.ui.utils.SingleToastUtil;
import com.yy.mobile.util.StringUtils;

class InputLengthWatcher implements TextWatcher {

    int maxLength;
    Button confirmButton;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        int length = VideoTypeUtils.getTextLength(text);
        if(length > maxLength) {
            SingleToastUtil.showToast("最多输入"+maxLength+"个字符");
        }
        if (!StringUtils.isEmpty(text)) {
            if(length > maxLength){
                // The trimmed text is what gets cut, so surrounding spaces are dropped along with
                // the excess.
                String result = VideoTypeUtils.cutText(text, maxLength);
                s.clear();
                s.append(result);
            }
            confirmButton.setEnabled(true);
        } else {
            // Whitespace-only input is wiped, so the field never keeps just spaces.
            s.clear();
            confirmButton.setEnabled(false);
        }
    }

}
