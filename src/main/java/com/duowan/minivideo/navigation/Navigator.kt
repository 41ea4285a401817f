package com.duowan.minivideo.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.duowan.minivideo.main.camera.config.CameraConfigHolder

/**
 * Opens the app's screens with the extras each of them reads. The screens are named by class
 * name, so opening one does not tie its caller to the screen's code.
 */
object Navigator {
    private const val MAIN = "com.duowan.minivideo.community.MainActivity"
    private const val RECORD = "com.duowan.minivideo.main.camera.record.RecordActivity"
    private const val LOCAL_VIDEO = "com.duowan.minivideo.main.camera.localvideo.VideoLocalActivity"
    private const val PERSONAL = "com.duowan.minivideo.community.personal.PersonalActivity"
    private const val MUSIC_STORE = "com.duowan.minivideo.main.music.ui.MusicStoreActivity"
    private const val SUGGEST = "com.duowan.minivideo.setting.SuggestActivity"
    private const val ABOUT = "com.duowan.minivideo.setting.AboutActivity"
    private const val WEB = "com.duowan.jswebview.web.JsSupportWebActivity"
    private const val EDIT = "com.duowan.minivideo.main.camera.edit.EditActivity"

    /** The request code of the music store; RecordActivity applies a chosen track only for it. */
    const val REQUEST_MUSIC = 5

    private fun screen(context: Context, className: String): Intent = Intent().setClassName(context, className)

    @JvmStatic
    fun navigateToMain(activity: Activity, from: Intent?) {
        val intent = screen(activity, MAIN)
        from?.extras?.let { intent.putExtras(it) }
        intent.data = from?.data
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun toHomePage(activity: Activity) {
        activity.startActivity(screen(activity, MAIN).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }

    @JvmStatic
    fun openRecord(activity: Activity) {
        activity.startActivity(screen(activity, RECORD))
    }

    /** Resumes a recorded draft on the record screen. */
    @JvmStatic
    fun openDraft(activity: Activity, draftId: Long) {
        activity.startActivity(screen(activity, RECORD)
                .putExtra("record_from", "FROM_EDIT_DRAFT")
                .putExtra("KEY_DATA_DRAFT_ID", draftId))
    }

    /** Resumes a draft at a later step: 2 is the edit screen. */
    @JvmStatic
    fun openDraftStep(activity: Activity, step: Int, draftId: Long) {
        if (step < 2) {
            openDraft(activity, draftId)
        } else {
            activity.startActivity(screen(activity, EDIT).putExtra("KEY_DATA_DRAFT_ID", draftId))
        }
    }

    /** The edit screen of the draft being published, opened from the feed's publish bar (from 1). */
    @JvmStatic
    fun openPublishPage(context: Context, newTask: Boolean, from: Int) {
        val intent = screen(context, EDIT).putExtra("from", from)
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /** The edit screen of the draft the local video screen has just saved (from 1). */
    @JvmStatic
    fun openResult(activity: Activity, from: Int) {
        activity.startActivity(screen(activity, EDIT)
                .putExtra("KEY_DATA_DRAFT_ID", CameraConfigHolder.getInstance().draftId)
                .putExtra("from", from))
    }

    /** The local video picker, to make a video of clips already on the phone. */
    @JvmStatic
    fun openLocalEditor(activity: Activity) {
        activity.startActivity(screen(activity, LOCAL_VIDEO))
    }

    @JvmStatic
    fun navigateToShootVideo(activity: Activity) = openLocalEditor(activity)

    /** My profile. */
    @JvmStatic
    fun toPersonal(activity: Activity) {
        activity.startActivity(screen(activity, PERSONAL))
    }

    /** The music store for a recording of duration seconds; the choice comes back to the caller. */
    @JvmStatic
    @JvmOverloads
    fun toMusicStore(activity: Activity, requestCode: Int, duration: Int, from: String, navigateId: Int = -1) {
        val intent = screen(activity, MUSIC_STORE)
                .putExtra("record_duration", duration)
                .putExtra("music_from_path", from)
                .putExtra("music_default_navigate_id", navigateId)
        activity.startActivityForResult(intent, requestCode)
    }

    @JvmStatic
    fun toMusicStore(context: Context, requestCode: Int, duration: Int, from: String) {
        if (context is Activity) {
            toMusicStore(context, requestCode, duration, from, -1)
        } else {
            context.startActivity(screen(context, MUSIC_STORE)
                    .putExtra("record_duration", duration)
                    .putExtra("music_from_path", from)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    @JvmStatic
    fun openMusic(activity: Activity, requestCode: Int, duration: Int, from: String) =
            toMusicStore(activity, requestCode, duration, from, -1)

    @JvmStatic
    fun navigateToMusic(activity: Activity, requestCode: Int, duration: Int, from: String) =
            toMusicStore(activity, requestCode, duration, from, -1)

    @JvmStatic
    fun openMusicLibrary(context: Context, requestCode: Int, duration: Int, from: String) =
            toMusicStore(context, requestCode, duration, from)

    @JvmStatic
    fun toSuggest(context: Context, appId: String?) {
        context.startActivity(screen(context, SUGGEST).putExtra("extra_app_id", appId))
    }

    @JvmStatic
    fun toAbout(context: Context) {
        context.startActivity(screen(context, ABOUT))
    }

    @JvmStatic
    fun openWebView(context: Context, url: String) {
        context.startActivity(screen(context, WEB).putExtra("yyweburl", url))
    }

    /** The in-app web page with a title; the flags are the page's full-screen, page-title and feedback options. */
    @JvmStatic
    fun toWebPage(context: Context, url: String, title: String?, fullScreen: Boolean, usePageTitle: Boolean, useFeedback: Boolean) {
        context.startActivity(screen(context, WEB).putExtra("yyweburl", url).putExtra("yywebtitle", title)
                .putExtra("full_screen", fullScreen).putExtra("usepagetitle", usePageTitle).putExtra("usefeedback", useFeedback))
    }

    /** Opens the link outside the app, in the browser or the app that handles it. */
    @JvmStatic
    fun toBrowser(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Starts a screen the caller has already described, with its start options. */
    @JvmStatic
    fun navigate(activity: Activity, intent: Intent, options: Bundle?) {
        activity.startActivity(intent, options)
    }

    @JvmStatic
    fun open(activity: Activity, intent: Intent, options: Bundle?) = navigate(activity, intent, options)
}
