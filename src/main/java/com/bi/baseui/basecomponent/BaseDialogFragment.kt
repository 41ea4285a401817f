/*
 * Wraps DialogFragment's show and dismiss paths with guards, so that invalid calls are logged and
 * dropped instead of throwing. Two flags track state. isCreating is set once show has been handed
 * to the framework and cleared in onViewCreated. isShown is set by a successful show and cleared
 * by either dismiss path, onDestroyView or onDetach. The instance registers itself on
 * EventBus2.SlyBus in onViewCreated and unregisters in onDestroyView, so it receives bus events
 * only while its view exists. Subclasses that override these lifecycle methods must call super to
 * keep the flags and the registration consistent.
 */
package com.bi.baseui.basecomponent

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.yy.mobile.util.log.MLog
import tv.athena.core.sly.EventBus2

open class BaseDialogFragment: DialogFragment() {

    /**
     * True from a successful super.show until the view is created or torn down; while it is true,
     * further show calls are ignored.
     */
    private var isCreating = false
    /**
     * Backs isShowing, so it reflects the calls made on this object rather than whether the dialog
     * is actually visible.
     */
    private var isShown = false

    companion object {
    }

    /**
     * Shows the dialog in the given fragment's child fragment manager, which ties it to that
     * fragment; any exception is logged and swallowed.
     */
    fun showInFragment(fragment: Fragment, tag: String) {
        try {
            val fm = fragment.childFragmentManager
            show(fm, tag)
        } catch (e: Exception) {
            MLog.error("BaseDialogFragment", "Dialog show failed:$e")
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (isCreating) {
            MLog.warn(
                "BaseDialogFragment", "Maybe Something Error! Fragment is Creating!!!! Trace: %s",
                Log.getStackTraceString(Exception())
            )
            return
        }
        // Committing after state is saved, or on a destroyed manager, would throw, so the call is
        // dropped.
        if (manager.isStateSaved || manager.isDestroyed) {
            MLog.warn(
                "BaseDialogFragment",
                "Fragment Manager State Invalid!show now Hash: %d TAG:%s",
                hashCode(),
                tag
            )
            return
        }
        // An instance that is already attached and has a live dialog is just made visible again.
        // One whose dialog is gone is removed first and then shown afresh below.
        if (this.isAdded || manager.fragments.contains(this)) {
            if (null != this.dialog) {
                manager.beginTransaction().show(this).commit()
                MLog.info(
                    "BaseDialogFragment",
                    "Fragment had Added! show now Hash: %d TAG:%s",
                    hashCode(),
                    tag
                )
                return
            } else {
                manager.beginTransaction().remove(this).commitAllowingStateLoss()
                MLog.info(
                    "BaseDialogFragment",
                    "Remove pre destoryed dialog! show now Hash: %d TAG:%s",
                    hashCode(),
                    tag
                )
            }
        }
        // The flags are set only after super.show returns, so a failed show leaves them unchanged.
        try {
            MLog.info("BaseDialogFragment", "Start create View! Hash:%d TAG:%s", hashCode(), tag)
            super.show(manager, tag)
            isCreating = true
            isShown = true
        } catch (tr:Throwable) {
            MLog.info(
                "BaseDialogFragment",
                "Remove pre destoryed dialog! show now Hash: %d TAG:%s",
                hashCode(),
                tag
            )
        }
    }

    /**
     * Routes through dismissAllowingStateLoss so that dismissing after state is saved does not
     * throw; any error is logged.
     */
    override fun dismiss() {
        try {
            isShown = false
            super.dismissAllowingStateLoss()
        } catch (tr:Throwable) {
            MLog.info(
                "BaseDialogFragment",
                "Dismiss Error! Dismiss now Hash: %d TAG:%s",
                hashCode(),
                tag
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        MLog.debug("BaseDialogFragment", "onAttach! ")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // View creation has finished, so show may be called again from here on.
        this.isCreating = false
        EventBus2.SlyBus.register(this)
        MLog.info("BaseDialogFragment", "onViewCreated created!!")
    }

    override fun dismissAllowingStateLoss() {
        try{
            isShown = false
            super.dismissAllowingStateLoss()
        } catch (tr:Throwable) {
            MLog.info(
                "BaseDialogFragment",
                "DismissAllowingStateLoss Error! Dismiss now Hash: %d TAG:%s",
                hashCode(),
                tag
            )
        }
    }

    /**
     * Unregisters before the view is destroyed, mirroring the registration in onViewCreated.
     */
    override fun onDestroyView() {
        EventBus2.SlyBus.unregister(this)
        super.onDestroyView()
        isCreating = false
        isShown = false
        MLog.info("BaseDialogFragment", "Dialog had destroyed! Hash: %d TAG:%s", hashCode(), tag)
    }

    override fun onDetach() {
        super.onDetach()
        isCreating = false
        isShown = false
        MLog.debug("BaseDialogFragment", "onDetach! ")
    }

    fun isShowing(): Boolean {
        return isShown
    }

}
