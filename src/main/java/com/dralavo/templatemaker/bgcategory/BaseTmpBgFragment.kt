package com.dralavo.templatemaker.bgcategory

import android.os.Bundle
import android.view.View
import com.ai.fly.biz.base.BaseFragment2

//背景模式基类

abstract class BaseTmpBgFragment : BaseFragment2() {

    /**
     * loadData runs once per fragment instance, on its first onResume. Later resumes keep the data
     * already loaded.
     */
    private var dataLoaded = false //设置标记

    override fun onResume() {
        super.onResume()
        if (!dataLoaded) {
            loadData()
            dataLoaded = true
        }
    }

    /**
     * view created: the base sets up the view, its listeners and its data, in that order
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /** Loads the fragment's data; runs once, on the first onResume. */
    protected open fun loadData() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
