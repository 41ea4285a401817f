/*
 * Guards DialogFragment.show against repeated or ill-timed calls. A viewCreating flag is raised
 * after a successful show and lowered in onViewCreated, onDestroyView and onDetach; while it is
 * raised, show does nothing. Failures are logged instead of thrown.
 */
package com.duowan.baseui.basecomponent

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.util.Log
import android.view.View

import com.yy.mobile.util.log.MLog

open class BaseDialogFragment : DialogFragment() {


    private var viewCreating: Boolean = false


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreating = false
        MLog.info(TAG, "onViewCreated created!!")
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        MLog.debug(TAG, "onAttach! ")

    }


    /**
     * Shows the dialog in the given fragment's child manager; any exception is logged and dropped.
     */
    fun show(fragment: Fragment, tag: String) {
        try {
            val fragmentManager = fragment.childFragmentManager
            show(fragmentManager, tag)
        } catch (e: Exception) {
            MLog.error(TAG, "Dialog show failed:$e")
        }

    }

    override fun show(manager: FragmentManager, tag: String) {

        if (viewCreating) {
            MLog.warn(TAG, "Maybe Something Error! Fragment is Creating!!!! Trace: %s", Log.getStackTraceString(Exception()))
            return
        }


        // Committing a transaction after state is saved would throw, so the call is skipped.
        if (manager.isStateSaved || manager.isDestroyed) {
            MLog.warn(TAG, "Fragment Manager State Invalid!show now Hash: %d TAG:%s", hashCode(), tag)
            return
        }
        // An instance already added with a live dialog is only re-shown; one whose dialog is gone
        // is removed first, then shown afresh below.
        if (isAdded || manager.fragments.contains(this)) {
            if (dialog != null) {
                manager.beginTransaction().show(this).commit()
                MLog.info(TAG, "Fragment had Added! show now Hash: %d TAG:%s", hashCode(), tag)
                return
            } else {
                manager.beginTransaction().remove(this).commitAllowingStateLoss()
                MLog.info(TAG, "Remove pre destoryed dialog! show now Hash: %d TAG:%s", hashCode(), tag)
            }
        }
        try {
            super.show(manager, tag)
            viewCreating = true
            MLog.info(TAG, "Start create View! Hash: %d TAG:%s", hashCode(), tag)
        } catch (t:Throwable){
            MLog.info(TAG, "Remove pre destoryed dialog! show now Hash: %d TAG:%s", hashCode(), tag)
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
        viewCreating = false
        MLog.info(TAG, "Dialog had destroyed! Hash: %d TAG:%s", hashCode(), tag)

    }

    override fun onDetach() {
        super.onDetach()
        viewCreating = false
        MLog.debug(TAG, "onDetach! ")
    }

    companion object {
        private const val TAG = "BaseDialogFragment"
    }
}
