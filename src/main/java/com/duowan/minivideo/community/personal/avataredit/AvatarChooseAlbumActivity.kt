/*
 * Hosts the avatar-picking flow as fragments in two containers: an album list, a single album's
 * images, and an avatar edit screen. On create it reads the intent. If the intent flags a taken
 * photo and carries an image path, it opens AvatarEditFragment directly; otherwise it shows
 * AllAlbumFragment. The public show and pop methods move through the flow, and the single-album
 * and edit steps go on the back stack so back returns one screen. uid and userInfo expose intent
 * values to the fragments.
 */
package com.duowan.minivideo.community.personal.avataredit

import android.os.Build
import android.os.Bundle
import android.support.annotation.ColorInt
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.widget.TextView

import com.duowan.minivideo.community.personal.PersonalFragment
import com.bi.minivideo.main.camera.localvideo.albumchoose.data.ImageBucket
import com.duowan.minivideo.main.R
import com.duowan.minivideo.userinfo.UserInfo

class AvatarChooseAlbumActivity : AppCompatActivity() {
    /**
     * Created once in initFragments and reused; each show call gives them fresh arguments before
     * replacing them in.
     */
    lateinit var mAllAlbumFragment: AllAlbumFragment
    lateinit var mSingleAlbumFragment: SingleAlbumFragment
    lateinit var mAvatarEditFragment: AvatarEditFragment

    /**
     * Stays 0 when the intent has no uid extra.
     */
    private var mUid: Long = 0

    val uid get() = mUid

    var userInfo: UserInfo? = null
        private set

    /**
     * The album list and single album share this container; the edit screen uses the second one.
     */
    private var albumContainerId = R.id.album_fragment_container
    private var imageTargetContainerId = R.id.image_target_fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_avatar_choose_album)
        setupCancelButton()
        initFragments()
    }

    private fun setupCancelButton() {
        // Cancel behaves like the back key, popping the top back-stack entry or finishing when
        // none is left.
        findViewById<TextView>(R.id.cancelEntry).setOnClickListener { v -> onBackPressed() }
    }

    private fun initFragments() {
        mAllAlbumFragment = AllAlbumFragment()
        mSingleAlbumFragment = SingleAlbumFragment()
        mAvatarEditFragment = AvatarEditFragment()
        // Each intent read falls back to a default when the intent is null: false, null, null and
        // 0.
        val bitmapAfterTakePhoto = if (intent != null) intent.getBooleanExtra("BITMAP_AFTER_TAKE_PHOTO", false) else false
        val imagePath = if (intent != null) intent.getStringExtra("IMAGE_PATH") else null
        userInfo = if (intent != null) intent.getSerializableExtra(PersonalFragment.userInfoKey) as UserInfo? else null
        mUid = if (intent != null) intent.getLongExtra(PersonalFragment.uidKey, 0) else 0
        // Both the flag and a non-empty path are needed; a flag of true with an empty path shows
        // the album list. Neither first transaction is added to the back stack, so back from the
        // first screen finishes the activity.
        if (bitmapAfterTakePhoto && !TextUtils.isEmpty(imagePath)) {
            val bundle = Bundle()
            bundle.putString("IMAGE_PATH", imagePath)
            bundle.putBoolean("BITMAP_AFTER_TAKE_PHOTO", true)
            mAvatarEditFragment.arguments = bundle
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(imageTargetContainerId, mAvatarEditFragment).commit()
        } else {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(albumContainerId, mAllAlbumFragment).commit()
        }
    }

    fun showSingleAlbum(imageBucket: ImageBucket) {
        val bundle = Bundle()
        // The cast is needed because putStringArrayList accepts only an ArrayList.
        var imageList = imageBucket.imageList as ArrayList<String>
        bundle.putStringArrayList("IMAGE_LIST", imageList)
        mSingleAlbumFragment.arguments = bundle
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Named "SINGLE_ALBUM" so back returns to the album list.
        fragmentTransaction.replace(albumContainerId, mSingleAlbumFragment)
                .addToBackStack("SINGLE_ALBUM")
                .commit()
        // The title is set right away, although the commit runs asynchronously.
        val titleTv = findViewById<TextView>(R.id.bucket_name_title)
        titleTv.text = imageBucket.bucketName
    }

    fun showImageTarget(image: String) {
        val bundle = Bundle()
        bundle.putString("IMAGE_PATH", image)
        mAvatarEditFragment.arguments = bundle
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(imageTargetContainerId, mAvatarEditFragment)
                .addToBackStack("IMAGE_TARGET")
                .commit()
    }

    fun setTitle(string: String) {
        val titleTv = findViewById<TextView>(R.id.bucket_name_title)
        titleTv.text = string
    }

    fun popImageTarget() {
        // POP_BACK_STACK_INCLUSIVE removes the "IMAGE_TARGET" entry itself and anything above it,
        // returning to the screen shown before showImageTarget.
        supportFragmentManager.popBackStack("IMAGE_TARGET", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun finishWithResult() {
        // The caller receives RESULT_OK with no data intent.
        setResult(RESULT_OK)
        finish()
    }

    fun setStatusBarColor(@ColorInt statusColor: Int) {
        // statusBarColor exists only from Lollipop on; on older versions the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (window == null) return
            window.statusBarColor = statusColor
        }
    }

    companion object
}
