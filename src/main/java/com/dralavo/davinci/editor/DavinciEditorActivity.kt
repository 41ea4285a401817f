/*
 * Hosts a four-tab image editor in which tab 0 shows a manual segmentation fragment and tabs 1–3
 * share one editor fragment that shows a background, sticker or text panel. Both fragments sit in
 * the same container and are switched by hide/show transactions rather than being replaced.
 * lastTab records which side is visible and drives back-press handling and the exit check on the
 * segmentation screen. currentTab remembers the last editor panel, so returning from segmentation
 * restores it. An export result is either shown in a dialog or forwarded through the intent
 * configured in DavinciServices options.
 */
package com.dralavo.davinci.editor

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import com.flyco.tablayout.listener.OnTabSelectListener
import com.dralavo.commonutil.thread.TaskExecutor
import com.dralavo.davinci.DavinciResult
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.segment.SegmentEditFragment
import com.dralavo.davinci.util.MaskBitmapUtils
import com.dralavo.davinci.util.StatisticsReporter
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.de_activity_davinci_editor.*
import java.io.Serializable

/**
 * @Description 达芬奇编辑器页面
 */
class DavinciEditorActivity : AppCompatActivity(), DavinciEditorFragment.DavinciEditorCallback {

    /**
     * Index of the screen shown last; 0 means the segmentation fragment is visible. It starts at 1
     * to match the tab selected in setupTabs.
     */
    private var lastTab = 1
    /**
     * Last editor panel (1–3). It is only assigned inside showTabFragment and so is never 0, which
     * lets showResult and showEditor return to that panel.
     */
    private var currentTab = 1

    /**
     * Both fragment fields are assigned in setupTabs, which must therefore run before
     * setupFragments and any tab callback.
     */
    private lateinit var editFragment: DavinciEditorFragment
    private lateinit var segmentFragment: SegmentEditFragment
    /**
     * Array order matches the tab indices: 0 segment, 1 background, 2 sticker, 3 text.
     */
    private lateinit var tabStrArray: Array<String>

    companion object {

        /**
         * 打开一个达芬奇编辑器页面
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, DavinciEditorActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val option = DavinciServices.getOption()
        // Falls back to the built-in full-screen style when there is no option or it has no style.
        // The theme is set before setContentView so that the layout inflates with it.
        val theme = option?.activityThemeStyle ?: R.style.DeAppTheme_FullScreen
        setTheme(theme)
        setContentView(R.layout.de_activity_davinci_editor)
        configureSystemBars()
        setupTabs(savedInstanceState)
        setupFragments(savedInstanceState)
        bindTabListener()
        showGuideIfFirstRun()
    }

    private fun showGuideIfFirstRun() {
        // The flag defaults to true, so the guide opens once on a fresh install and the flag is
        // then cleared with an asynchronous apply.
        val sp = getSharedPreferences("davinci", Context.MODE_PRIVATE)
        val isFirstRun = sp.getBoolean("is_davinci_first_run", true)
        if (isFirstRun) {
            DavinciGuideActivity.start2(this)
            //完成 第一次运行 引导
            sp.edit().putBoolean("is_davinci_first_run", false).apply()
        }
    }

    private fun setupTabs(savedInstanceState: Bundle?) {
        val childFragmentManager = supportFragmentManager
        // After recreation the FragmentManager restores the fragments itself, so they are looked
        // up by the same tags used when they were added. The cast throws if a tag is absent.
        if (savedInstanceState == null) {
            segmentFragment = SegmentEditFragment.newInstance()
            editFragment = DavinciEditorFragment.newInstance()
        } else {
            editFragment = childFragmentManager.findFragmentByTag("editor_fragment_tag") as DavinciEditorFragment
            segmentFragment = childFragmentManager.findFragmentByTag("segment_fragment_tag") as SegmentEditFragment
        }
        tabStrArray = arrayOf(
            getString(R.string.de_manual_segment),
            getString(R.string.de_change_bg),
            getString(R.string.de_sticker),
            getString(R.string.de_text)
        )

        segmentTabLayout.setTabData(tabStrArray)
        segmentTabLayout.currentTab = 1
    }

    private fun bindTabListener() {
        segmentTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                onTabSelected(position)
            }

            // Reselecting the current tab does nothing.
            override fun onTabReselect(position: Int) {

            }

        })
    }

    private fun setupFragments(savedInstanceState: Bundle?) {
        val fragmentTransaction = supportFragmentManager
        // On a fresh start both fragments are added and the editor is shown. After recreation the
        // editor is shown again whichever side was visible, which matches lastTab restarting at 1.
        if (savedInstanceState == null) {
            fragmentTransaction.beginTransaction()
                .add(R.id.content_layout, editFragment, "editor_fragment_tag")
                .add(R.id.content_layout, segmentFragment, "segment_fragment_tag")
                .show(editFragment)
                .hide(segmentFragment)
                .commit()
        } else {
            fragmentTransaction.beginTransaction()
                .hide(segmentFragment)
                .show(editFragment)
                .commit()
        }
    }

    private fun onTabSelected(tab: Int) {
        // Every tab except 1 needs a segmented image. Without one, the dialog appears and lastTab
        // stays unchanged.
        if (tab != 1 && !segmentFragment.hasImagePath()) {
            showCreateSegmentDialog()
            return
        }
        // This bounds check keeps an out-of-range position from reaching the analytics event.
        if (tabStrArray.size > tab) {
            val tabName = tabStrArray[tab]
            StatisticsReporter.onEventWithValue("DavinciMainTabClick", tabName)
        }
        when (tab) {
            0 -> showSegmentFragment()
            1, 2, 3 -> {
                // When leaving segmentation, the segment fragment decides through canExit. If it
                // refuses, the early return leaves lastTab at 0, so a back press still returns to
                // the editor.
                if (lastTab == 0) {
                    if (segmentFragment.canExit()) {
                        showTabFragment(tab)
                    } else {
                        return
                    }
                } else {
                    showTabFragment(tab)
                }
            }
        }
        // For tab 0, showSegmentFragment has already set this value, so the assignment only
        // repeats it.
        lastTab = tab
    }

    private fun configureSystemBars() {
        supportActionBar?.hide()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.WHITE
        }
        // On API 23+ the light-status-bar flag is OR-ed into the existing flags so that the icons
        // stay visible on the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val flag = window.decorView.systemUiVisibility
            window.decorView.systemUiVisibility = flag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * 抠图完成后显示结果
     */
    fun showResult(resultPath: String) {
        val fragmentManager = supportFragmentManager
        val fragments = fragmentManager.fragments
        // The editor is re-added with its usual tag if the manager does not hold it, so later
        // isAdded checks and tag lookups find it.
        if (!fragments.contains(editFragment)) {
            fragmentManager.beginTransaction().add(R.id.content_layout, editFragment, "editor_fragment_tag").commit()
        }
        // The tab switch and addSegment run inside TaskExecutor.post rather than directly after
        // commit, which FragmentManager applies asynchronously.
        TaskExecutor.post {
            segmentTabLayout.currentTab = currentTab
            showTabFragment(currentTab)
            editFragment.addSegment(resultPath)
        }
    }

    /**
     * Does the same as showResult without adding a segment. onBackPressed uses it to leave
     * segmentation.
     */
    fun showEditor() {

        val fragmentManager = supportFragmentManager
        val fragments = fragmentManager.fragments
        if (!fragments.contains(editFragment)) {
            fragmentManager.beginTransaction().add(R.id.content_layout, editFragment, "editor_fragment_tag").commit()
        }
        TaskExecutor.post {
            segmentTabLayout.currentTab = currentTab
            showTabFragment(currentTab)
        }
    }

    /**
     * 开始手动抠图，显示抠图界面
     */
    fun showSegmentImage(imagePath: String) {
        // Setting the tab programmatically is followed by an explicit show, and the image is then
        // handed to the segment fragment.
        segmentTabLayout.currentTab = 0
        showSegmentFragment()
        segmentFragment.loadImage(imagePath)
    }

    private fun showSegmentFragment() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        // The isAdded checks avoid hiding a fragment the manager does not hold, and a missing
        // fragment is added under its tag before it is shown.
        if (editFragment.isAdded) {
            beginTransaction.hide(editFragment)
        }
        if (segmentFragment.isAdded) {
            beginTransaction.show(segmentFragment)
        } else {
            beginTransaction.add(R.id.content_layout, segmentFragment, "segment_fragment_tag")
            beginTransaction.show(segmentFragment)
        }
        beginTransaction.commit()
        lastTab = 0
    }

    /**
     * A tab outside 1–3 still shows the editor but changes neither the panel nor either tab field.
     */
    private fun showTabFragment(tab: Int) {
        val beginTransaction = supportFragmentManager.beginTransaction()
        if (segmentFragment.isAdded) {
            beginTransaction.hide(segmentFragment)
        }
        if (editFragment.isAdded) {
            beginTransaction.show(editFragment)
        } else {
            beginTransaction.add(R.id.content_layout, editFragment, "editor_fragment_tag")
            beginTransaction.show(editFragment)
        }
        beginTransaction.commit()

        when (tab) {
            1 -> {
                editFragment.showBgPanel()
                currentTab = 1
                lastTab = 1
            }
            2 -> {
                editFragment.showStickerPanel()
                currentTab = 2
                lastTab = 2
            }
            3 -> {
                editFragment.showTextPanel()
                currentTab = 3
                lastTab = 3
            }
        }
    }

    override fun switchToTextTab() {
        segmentTabLayout.currentTab = 3
        showTabFragment(3)
    }

    override fun onExportSuccess(resultPath: String) {
        val intent = DavinciServices.getOption()?.intent
        // With no target intent, the path is shown in a dialog, and confirming calls the inherited
        // back handling, which skips the overridden exit prompt.
        if (intent == null) {
            DavinciServices.getDialogFactory()?.showDialog(this, null, getString(R.string.de_image_has_been_exported_please_check, resultPath), getString(R.string.de_confirm), { _, _ ->
                super.onBackPressed()
            })
        } else {
            // The result pairs the exported path with the image path held by the segment fragment
            // and is attached as a Serializable extra.
            val result = DavinciResult(resultPath, segmentFragment.imagePath)
            intent.putExtra("extra_output_result", result as Serializable)
            startActivity(DavinciServices.getOption()?.intent)
            if (DavinciServices.getOption()?.finishActivityWhenCompleted == true) {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // Back on the segmentation screen returns to the editor; back on any other tab asks for
        // confirmation before leaving.
        if (lastTab == 0) {
            showEditor()
        } else {
            showExitDialog()
        }
    }

    private fun showExitDialog() {
        DavinciServices.getDialogFactory()?.showDialog(this, null, getString(R.string.de_are_you_sure_to_exit), getString(R.string.de_yes), { _, _ ->
            super.onBackPressed()
        }, getString(R.string.de_no), null)
    }

    private fun showCreateSegmentDialog() {
        // Confirm, cancel and dismiss all put the strip back on tab 1, because the strip has
        // already moved to the refused tab; only confirm starts picking an image.
        DavinciServices.getDialogFactory()?.showDialog(this, null, getString(R.string.de_please_add_segment), getString(R.string.de_yes), { _, _ ->
            segmentTabLayout.currentTab = 1
            editFragment.pickSegmentImage()
            StatisticsReporter.onEvent("DavinciSegmentTipAddDialogConfirmClick")
        }, getString(R.string.de_no), { _, _ -> segmentTabLayout.currentTab = 1 }, { _ ->
            segmentTabLayout.currentTab = 1
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy each time the activity is destroyed and clears the mask kept
        // by MaskBitmapUtils.
        MaskBitmapUtils.clearSavedMask()
    }
}
