/*
 * Adds a character-restricting regex filter to an EditText, chosen from the input's declared
 * string type, while keeping the filters the field already has.
 */
package com.yy.bi.videoeditor.util;

import android.text.InputFilter;
import android.widget.EditText;

import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.widget.RegexInputFilter;

import java.util.regex.Pattern;

public class InputFilterHelper {
    public static void applyInputFilter(EditText editText, InputBean inputBean) {
        RegexInputFilter regexInputFilter = null;
        if ("number".equalsIgnoreCase(inputBean.stringType)) {
            regexInputFilter = new RegexInputFilter(Pattern.compile("[0-9]*"));
        } else if ("english".equalsIgnoreCase(inputBean.stringType)) {
            regexInputFilter = new RegexInputFilter(Pattern.compile("[a-zA-Z]*"));
        } else if ("chinese".equalsIgnoreCase(inputBean.stringType)) {
            regexInputFilter = new RegexInputFilter(Pattern.compile("[\\u4E00-\\u9FA5]*"));
        } else if (inputBean.stringType != null && inputBean.stringType.toLowerCase().startsWith("regular")) {
            try {
                regexInputFilter = new RegexInputFilter(Pattern.compile(inputBean.stringType.substring(8)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (regexInputFilter != null) {
            // Copies the existing filters and appends the new one last.
            InputFilter[] filters = new InputFilter[editText.getFilters().length + 1];
            for (int i = 0; i < filters.length - 1; i++) {
                filters[i] = editText.getFilters()[i];
            }
            filters[filters.length - 1] = regexInputFilter;
            editText.setFilters(filters);
        }
    }
}
