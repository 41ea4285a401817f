/*
 * Inflates the writing screen and fills its two containers with child fragments, an edit panel and
 * an effect panel, through childFragmentManager. The children are created and added only when
 * there is no saved state. On restore, the existing instances are recovered by their tags instead,
 * so both lateinit fields are assigned on either path. The panel fields are public so that other
 * code holding this fragment can reach them.
 */
package com.dralavo.templatemaker.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.ui.editpanel.TmEditMainFragment
import com.dralavo.templatemaker.ui.effectpanel.TemplateEffectMainFragment

/**
 * 创意内容撰写，主fragment
 */
class TemplateMakerFragment :  Fragment() {

    companion object {
        @JvmStatic
        fun createInstance(): TemplateMakerFragment {
            return TemplateMakerFragment()
        }
    }

    /**
     * This is assigned in setupChildFragments from onViewCreated, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var editMainFragment: TmEditMainFragment

    lateinit var effectMainFragment: TemplateEffectMainFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_template_maker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupChildFragments(savedInstanceState)
    }

    private fun setupChildFragments(savedInstanceState: Bundle?) {
        val fragmentManager = childFragmentManager
        if (savedInstanceState == null) {

            editMainFragment = TmEditMainFragment.newInstance()

            // 视频特效流程
            effectMainFragment = TemplateEffectMainFragment.create()

            fragmentManager.beginTransaction()
                .add(R.id.editPanel, editMainFragment, "tm_edit_fragment_tag")
                .add(R.id.effectPanel, effectMainFragment, "tm_effect_fragment_tag")
                .show(editMainFragment)
                .show(effectMainFragment)
                .commit()
        } else {
            // These tags must match those used in add above, because the cast throws if no
            // fragment with that tag was restored.
            editMainFragment = fragmentManager.findFragmentByTag("tm_edit_fragment_tag") as TmEditMainFragment
            effectMainFragment = fragmentManager.findFragmentByTag("tm_effect_fragment_tag") as TemplateEffectMainFragment
        }
    }

}
