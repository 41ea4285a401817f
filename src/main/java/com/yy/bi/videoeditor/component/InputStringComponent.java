/*
 * Provides a form field for a text value, entered in one of three ways chosen by the template's
 * stringType: a date dialog, a time dialog, or the separate InputStringActivity text screen. Every
 * chosen value goes through setValue. setValue shows the value, keeps it for getText, records it
 * as select data and starts background handling. When bound, the field shows the title and tips,
 * and it can pre-fill a random line from a resource file into the first dropdown entry.
 * onBackPressed blocks leaving while the text is empty, unless the template opts out.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.bi.basesdk.pojo.InputBean;
import com.bi.utils.TextWrapper;
import com.dralavo.commonutil.util.StringUtils;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VELog;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.report.VESrvMgr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import tv.athena.klog.api.KLog;

/**
 * @Description: 文字输入框
 *
 */
public class InputStringComponent extends InputComponent<String> {

    private View rootView;
    private TextView titleView;
    private TextView valueView;

    // 日期选择器相关
    private int pickedYear = -1;
    /**
     * -1 means nothing has been picked yet. The month is zero-based, as Calendar and DatePicker
     * use it.
     */
    private int pickedMonth = -1;
    private int pickedDay = -1;

    // 时间选择器相关
    private int pickedHour = -1;
    private int pickedMinute = -1;
    /**
     * Holds the last value set through setValue. getText prefers it over whatever the value view
     * currently shows.
     */
    private String selectedText = null;

    public InputStringComponent(@NonNull Context appContext, @NonNull ViewGroup parent, int shufflePosition) {
        super(appContext, parent, shufflePosition);
    }

    @Override
    void initViews(@NonNull Context appContext, @NonNull ViewGroup parent) {
        rootView = LayoutInflater.from(appContext).inflate(R.layout.ve_input_string, parent, false);
        titleView = (TextView) rootView.findViewById(R.id.title_tv);
        valueView = (TextView) rootView.findViewById(R.id.value_et);
    }

    @Override
    void initListeners(@NonNull Context appContext) {
        View.OnClickListener listener = this::onClick;
        valueView.setOnClickListener(listener);
        titleView.setOnClickListener(listener);
    }

    private void onClick(View v) {
        openPicker();
    }

    // 判断是跳转文本输入页用户输入,还是弹出日期/时间控件
    private void openPicker() {
        InputBean inputBean = getInputBean();
        // stringType is compared without case, so "DATE" also opens the date dialog. Any other
        // value, including null, opens the text input screen.
        if ("date".equalsIgnoreCase(inputBean.stringType)) {
            showDatePicker();
        } else if ("time".equalsIgnoreCase(inputBean.stringType)) {
            showTimePicker();
        } else {
            // The current text is passed in as the default so the input screen starts from it. Its
            // result comes back under the first request code.
            launchInputActivity(getText());
        }
    }

    private void launchInputActivity(String defTxt) {
        InputStringActivity.start(getFragment(),
                getInputBean(),
                defTxt,
                getFirstRequestCode(),
                materialId,
                materialName,
                getContent());
    }

    /*
     弹出日期控件
     */
    private void showDatePicker() {
        Activity atv = getFragment().getActivity();
        // Without an attached activity no dialog can be shown, so the tap does nothing.
        if (atv == null) {
            return;
        }
        // The first opening starts at today. Later openings start at the last picked date, because
        // onDateSet stores it.
        if (pickedYear < 0) {
            Calendar calendar = Calendar.getInstance();
            pickedYear = calendar.get(Calendar.YEAR);
            pickedMonth = calendar.get(Calendar.MONTH);
            pickedDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog dialog = new DatePickerDialog(atv, R.style.VEDatePickerDialogStyle,
                this::onDateSet, pickedYear, pickedMonth, pickedDay);
        dialog.show();
    }

    private void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        pickedYear = year;
        pickedMonth = monthOfYear;
        pickedDay = dayOfMonth;

        // monthOfYear is zero-based, so it is shifted by one for display: month 0 and day 5 end
        // the string as "-01-05".
        setValue(String.format(Locale.getDefault(), "%02d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
    }

    /*
     弹出时间控件
     */
    private void showTimePicker() {
        Activity atv = getFragment().getActivity();
        if (atv == null) {
            return;
        }
        // Like the date dialog, the time dialog starts at the current time only until a time has
        // been picked once.
        if (pickedHour < 0) {
            Calendar calendar = Calendar.getInstance();
            pickedHour = calendar.get(Calendar.HOUR_OF_DAY);
            pickedMinute = calendar.get(Calendar.MINUTE);
        }
        TimePickerDialog dialog = new TimePickerDialog(atv, R.style.VEDatePickerDialogStyle,
                this::onTimeSet, pickedHour, pickedMinute, true);
        dialog.show();
    }

    private void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        pickedHour = hourOfDay;
        pickedMinute = minute;

        setValue(String.format(Locale.getDefault(), "%02d:%02d", pickedHour, pickedMinute));
    }

    private void setValue(String s) {
        valueView.setText(s);
        selectedText = s;
        // 记录选择的值
        setSelectData(s);
        handleInBackground();
    }

    @Override
    void bindData(@NonNull InputBean bean) {
        titleView.setText(bean.title);
        valueView.setHint(bean.tips);

        // 从文件中随机抽取一行文字
        if ((bean.dropdown != null && !bean.dropdown.isEmpty() &&
                !StringUtils.isEmpty(bean.dropdown.get(0).randomTextFromFile)) || !StringUtils.isEmpty(bean.randomTextFromFile)) {
            // A random line from the resource file is written into dropdown[0].name before it is
            // shown below.
            randomizeNameFromFile(bean);
        }
        try {
            // When a random file is configured, the random name becomes the value through
            // setValue, so it is recorded and processed like user input. Otherwise the first
            // dropdown name is only displayed. A null or empty dropdown makes get(0) throw, and
            // the catch logs it and leaves the view as it was.
            if ((bean.dropdown != null && !bean.dropdown.isEmpty() &&
                    !StringUtils.isEmpty(bean.dropdown.get(0).randomTextFromFile)) || !StringUtils.isEmpty(bean.randomTextFromFile)) {
                setValue(bean.dropdown.get(0).name);
            } else {
                valueView.setText(bean.dropdown.get(0).name);
            }

        } catch (Exception e) {
            KLog.error("InputStringComponent", e.toString());
        }

        // A stored string selection is applied last, so it wins over the dropdown name.
        if (bean.selectData instanceof String) {
            setValue((String) bean.selectData);
        }
    }

    private void randomizeNameFromFile(InputBean bean) {
        try {
            String fn;
            // The dropdown's own file takes precedence over the bean-level randomTextFromFile.
            if (bean.dropdown != null && !bean.dropdown.isEmpty() &&
                    !StringUtils.isEmpty(bean.dropdown.get(0).randomTextFromFile)) {
                fn = VideoEditOptions.getResAbsolutePath(getContent(), bean.dropdown.get(0).randomTextFromFile);
            } else if (StringUtils.isEmpty(bean.randomTextFromFile)) {
                return;
            } else {
                fn = VideoEditOptions.getResAbsolutePath(getContent(), bean.randomTextFromFile);
            }
            InputStreamReader read = null;
            BufferedReader bufferedReader = null;
            List<String> names = new ArrayList<>();
            try {
                File file = new File(fn);
                // A missing file leaves names empty.
                if (file.isFile() && file.exists()) { //判断文件是否存在
                    read = new InputStreamReader(
                            new FileInputStream(file));
                    bufferedReader = new BufferedReader(read);
                    String lineTxt;
                    int index = 0;
                    while ((lineTxt = bufferedReader.readLine()) != null) {
                        // Blank lines are skipped, and only the text before the first "+" is kept,
                        // so "Alice+extra" adds "Alice".
                        if (!"".equals(lineTxt)) {
                            names.add(index, lineTxt.split("\\+")[0]);
                            index++;
                        }
                    }
                    read.close();
                    bufferedReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The index is the floor of random times size: with 4 names and 0.73 it is 2. An empty
            // list, or a null dropdown at the assignment, throws into the outer catch, which
            // leaves the name unchanged.
            double randomResult = Math.random();
            int listSize = names.size();
            int random = (int) (randomResult * listSize);
            String name = names.get(random);
            bean.dropdown.get(0).name = wrapText(bean, name);
        } catch (Exception e) {
            e.printStackTrace();
            //防止随机读取逻辑有问题的崩溃
            VELog.error("InputStringComponent", "resetBeanNameWithFile fail", e);
        }
    }

    /**
     * Only multiline fields whose name is longer than auto_wrap_length are wrapped. With a length
     * of 10, a 15-character name is wrapped and an 8-character one is returned as is.
     */
    private String wrapText(InputBean bean, String name) {
        // 这里需要自动换行
        if (bean.multiline == 1 && bean.auto_wrap_length > 0 && name.length() > bean.auto_wrap_length) {
            // 需要自动换行, 进入业务方处理
            int wrapLength = bean.auto_wrap_length;
            name = TextWrapper.TextWrapHelper.wrapText(name, wrapLength);
        }
        return name;
    }


    @Override
    public View getView() {
        return rootView;
    }

    /**
     * 获取展示的的文本
     */
    public String getText() {
        // An empty selectedText falls back to the view's text, which may be a dropdown name
        // displayed in bindData.
        if (selectedText != null && selectedText.length() > 0) {
            return selectedText;
        }
        return valueView.getText().toString();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == getFirstRequestCode() || requestCode == getSecondRequestCode()) {
            // Both codes are consumed, but only an OK result on the first code changes the value.
            // A cancelled input keeps the old text.
            if (requestCode == getFirstRequestCode() && resultCode == Activity.RESULT_OK) {
                String content = InputStringActivity.getContentExtra(data);
                setValue(content);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed(boolean showError) {
        String t = getText();
        // The field is valid when any text is present or the template sets ignoreValid. Otherwise,
        // if showError is set, the bean's tips are shown as an error toast.
        if ((t != null && t.length() > 0) || getInputBean().ignoreValid) {
            return true;
        }
        if (getInputBean() != null && showError) {
            VESrvMgr.getInstance().getToastSrv().error(getAppContext(), getInputBean().tips);
        }
        return false;
    }
}
