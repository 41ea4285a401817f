/*
 * Base fragment for the edit screen. It refuses to attach to any activity other than EditActivity,
 * then offers typed access to that activity, show and hide helpers, and a back-press hook that
 * subclasses may override.
 */
package com.duowan.minivideo.main.camera.edit.effect;

import android.content.Context;

import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.minivideo.main.camera.edit.EditActivity;

/**
 * 编辑页所有二级Fragment都需要依赖EditActivity，此处限制编辑页所有Fragment需要继承此基类
 */
public class EditFragment extends BaseFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked right after super.onAttach, so a wrong host fails at attach time instead of at a
        // later cast in getEditActivity.
        if (!(getActivity() instanceof EditActivity)) {
            throw new RuntimeException("EditFragment must use with com.duowan.minivideo.main.camera.edit.EditActivity");
        }
    }

    public EditActivity getEditActivity() {
        return (EditActivity) getActivity();
    }

    public void showFragment() {
        getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
    }

    public void hideFragment() {
        getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
    }


    /**
     * 处理返回事件。
     *
     * @return true：处理掉返回事件，false：不处理
     */
    public boolean onBackPressed() {
        // The default leaves the back event to the activity.
        return false;
    }
}
