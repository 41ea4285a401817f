/*
 * Base fragment for edit panels that must be hosted by EditActivity; attaching to any other
 * activity throws a RuntimeException. Panels hide and show themselves through transactions that
 * allow state loss instead of being removed, and onShow runs after each showSelf that finds a
 * FragmentManager.
 */
package com.bi.minivideo.main.camera.edit.effect;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.minivideo.main.camera.edit.EditActivity;

/**
 * des: {@link EditFragment} 约束 {@link EditActivity} 作为所有Fragment的宿主
 */
public class EditFragment extends BaseFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(getActivity() instanceof EditActivity)) {
            throw new RuntimeException("EditFragment must use with " + EditActivity.class.getName());
        }
    }

    public EditActivity getEditActivity() {
        return (EditActivity) getActivity();
    }

    /**
     * Only hides the panel; it stays added, so showSelf can bring it back with its state intact.
     */
    public void removeSelf() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }

    public void showSelf() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // The commit is queued, not run at once, so onShow runs before the show transaction
            // takes effect.
            fragmentManager.beginTransaction().show(this).commitAllowingStateLoss();
            onShow();
        }
    }

    /** Called each time the panel is shown. */
    public void onShow() {
    }

    /**
     * Base panels leave the back press unhandled; subclasses override this to claim it.
     */
    public boolean interceptBackPress() {
        return false; //default
    }
}
