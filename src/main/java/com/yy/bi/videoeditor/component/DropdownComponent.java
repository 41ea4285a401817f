/*
 * A dropdown input: a title row whose value text and arrow button open a single-choice dialog of
 * the bean's dropdown item names. The chosen item is kept in selectedDropdown and written back
 * into the bean's selectData, so a later bindData restores it. Each choice starts the component's
 * ProcessStep chain in the background, where CopyResourceStep reads getSelectedDropdown. Views are
 * built in initViews, which InputComponent's constructor calls before bindData fills them.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.widget.VeSingleChoiceDialog;

import java.util.Arrays;
import java.util.List;

/**
 * 下拉类替换的组件
 */

public class DropdownComponent extends InputComponent<InputBean.Dropdown> {

    /**
     * These view fields must keep no initializers. initViews assigns them during the superclass
     * constructor, and a subclass field initializer would run afterwards and overwrite them.
     */
    private View rootView;

    /**
     * The currently selected dropdown item.
     */
    private InputBean.Dropdown selectedDropdown;

    /**
     * Dropdown component view.
     */
    private TextView valueView, titleView;
    private ImageButton dropDownButton;

    public DropdownComponent(@NonNull Context context, @NonNull ViewGroup parent, int position) {
        super(context, parent, position);
    }

    @Override
    void initViews(@NonNull Context context, @NonNull ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_effect, parent, false);
        titleView = (TextView) rootView.findViewById(R.id.title_tv);
        valueView = (TextView) rootView.findViewById(R.id.value_tv);
        dropDownButton = (ImageButton) rootView.findViewById(R.id.drop_down_ib);
    }

    private void onClick(View v) {
        showDropdownDialog();
    }

    @Override
    void initListeners(@NonNull Context context) {
        View.OnClickListener onClickListener = v -> onClick(v);
        valueView.setOnClickListener(onClickListener);
        dropDownButton.setOnClickListener(onClickListener);
    }

    @Override
    void bindData(@NonNull InputBean inputBean) {
        titleView.setText(inputBean.title);
        // A previously stored selection wins; otherwise the first item is preselected. If neither
        // applies, selectedDropdown keeps whatever it held, and the tips text is shown when that
        // is null.
        if (inputBean.selectData instanceof InputBean.Dropdown) {
            this.selectedDropdown = (InputBean.Dropdown) inputBean.selectData;
        } else if (inputBean.dropdown != null && inputBean.dropdown.size() > 0) {
            selectedDropdown = inputBean.dropdown.get(0);
        }

        if (selectedDropdown != null) {
            valueView.setText(selectedDropdown.name);
        } else {
            valueView.setText(inputBean.tips);
        }
    }

    /**
     * Show when click main text view or the arrow button.
     */
    private void showDropdownDialog() {
        InputBean inputBean = getInputBean();
        if (inputBean == null || inputBean.dropdown == null || inputBean.dropdown.size() <= 0) {
            return;
        }
        FragmentActivity activity = getFragment().getActivity();
        if (activity == null) {
            return;
        }

        try {
            int select = -1;
            // The current selection is matched by name to find the index to check in the dialog;
            // -1 means none. With duplicate names the last match wins: items A, B, B with B
            // selected give index 2.
            String selectName = selectedDropdown == null || selectedDropdown.name == null ? "" : selectedDropdown.name;
            String[] dropDownList = new String[inputBean.dropdown.size()];
            for (int i = 0; i < inputBean.dropdown.size(); i++) {
                dropDownList[i] = inputBean.dropdown.get(i).name;
                if (selectName.equals(inputBean.dropdown.get(i).name)) {
                    select = i;
                }
            }
            VeSingleChoiceDialog veSingleChoiceDialog = new VeSingleChoiceDialog(activity);
            veSingleChoiceDialog.setItems(Arrays.asList(dropDownList), select);
            veSingleChoiceDialog.setOnItemClickListener((dialog, which, list) -> onDropdownSelected(inputBean, dialog, which, list));
            veSingleChoiceDialog.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Updates {@link #selectedDropdown} with the chosen item and then calls
     * {@link InputComponent#handleInBackground()}.
     *
     * @param bean    Input bean data with dropdown list.
     * @param dialog  The choice dialog.
     * @param result  Result index.
     * @param resList Result string list.
     */
    private void onDropdownSelected(InputBean bean, VeSingleChoiceDialog dialog, int result, List resList) {
        // An index outside the list leaves the selection unchanged and starts no processing, but
        // the dialog is still dismissed.
        if (result >= 0 && result < bean.dropdown.size()) {
            selectedDropdown = bean.dropdown.get(result);
            setSelectData(selectedDropdown);
            valueView.setText(selectedDropdown.name);
            // Processing starts only after the field and the bean hold the new item, so the step
            // chain sees the new selection.
            handleInBackground();
        }

        dialog.dismiss();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public boolean onBackPressed(boolean fromBottom) {
        return true;
    }

    public InputBean.Dropdown getSelectedDropdown() {
        return selectedDropdown;
    }
}
