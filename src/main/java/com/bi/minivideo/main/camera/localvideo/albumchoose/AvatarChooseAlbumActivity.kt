/*
 * Hosts the avatar picking flow with two fragment containers. One container holds the album views:
 * the list of all buckets, replaced by a single bucket's images. The other holds the avatar edit
 * view. The three fragments are created once in onCreate and reused, and each show method gives
 * one of them new arguments before replacing it in. Back stack names let popImageTarget remove the
 * edit page, and finishWithResult ends the flow with RESULT_OK.
 */
package com.bi.minivideo.main.camera.localvideo.albumchoose

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.albumchoose.data.ImageBucket

class AvatarChooseAlbumActivity : AppCompatActivity() {
    companion object {
        const val IMAGE_LIST = "IMAGE_LIST" // 图片列表key
        const val IMAGE_PATH = "IMAGE_PATH" // 图片key
        const val SINGLE_ALBUM = "SINGLE_ALBUM" // 当前页面 name
        const val IMAGE_TARGET = "IMAGE_TARGET" // 当前页面 name
        const val BITMAP_AFTER_TAKE_PHOTO = "BITMAP_AFTER_TAKE_PHOTO" // 拍照后直接进行图片裁剪
    }

    lateinit var mAllAlbumFragment: AllAlbumFragment
    lateinit var mSingleAlbumFragment: SingleAlbumFragment
    lateinit var mAvatarEditFragment: AvatarEditFragment

    private var bucketId: Long = 0L
    /**
     * Album lists and the edit page use separate containers, so the edit page can be replaced or
     * popped without touching the album list below it.
     */
    private var albumContainerId = R.id.album_fragment_container
    private var imageTargetContainerId = R.id.image_target_fragment_container

    override fun onCreate(saveInstance: Bundle?) {
        super.onCreate(saveInstance)
        setContentView(R.layout.activity_avatar_choose_album)
        initCancelButton()
        initFragments()
    }

    private fun initCancelButton() {
        val cancelButton = findViewById<TextView>(R.id.cancelEntry)
        cancelButton.setOnClickListener {
            onBackPressed()
        }
    }

    private fun initFragments () {
        mAllAlbumFragment = AllAlbumFragment()
        mSingleAlbumFragment = SingleAlbumFragment()
        mAvatarEditFragment = AvatarEditFragment()
        //拍照成功且有图片路径直接跳转到头像裁剪页面
        val isBitmapAfterTakePhoto = if (intent != null) intent.getBooleanExtra(BITMAP_AFTER_TAKE_PHOTO, false) else false
        var filePathAfterTakePhoto: String? = if (intent != null) intent.getStringExtra(IMAGE_PATH) else null
        // A photo goes straight to the edit page only when the flag is true and the path is
        // non-empty. Any other case starts on the all-albums list.
        if (isBitmapAfterTakePhoto && !TextUtils.isEmpty(filePathAfterTakePhoto)) {
            val bundle = Bundle()
            bundle.putString(IMAGE_PATH, filePathAfterTakePhoto)
            bundle.putBoolean(BITMAP_AFTER_TAKE_PHOTO, true)
            mAvatarEditFragment.arguments = bundle
            val imageFragmentTransaction = supportFragmentManager.beginTransaction()
            // The first fragment is committed without a back stack entry, so pressing back from it
            // leaves the activity.
            imageFragmentTransaction.replace(imageTargetContainerId, mAvatarEditFragment).commit()
        } else {
            supportFragmentManager
                    .beginTransaction()
                    .replace(albumContainerId, mAllAlbumFragment)
                    .commit()
        }
    }

    /**
     * 显示单个相册的图片列表
     */
    fun showSingleAlbum (imageBucket: ImageBucket) {
        val bundle = Bundle()
        val imageArray = imageBucket.imageList
        // The cast needs imageList to be an ArrayList at runtime, or it throws ClassCastException.
        bundle.putStringArrayList(IMAGE_LIST, imageArray as ArrayList<String>)
        mSingleAlbumFragment.arguments = bundle
        // Adding the entry under SINGLE_ALBUM makes back return to the all-albums list, which
        // restores its own title when its view is recreated.
        supportFragmentManager.beginTransaction()
                .replace(albumContainerId, mSingleAlbumFragment)
                .addToBackStack(SINGLE_ALBUM)
                .commit()
        val setTitle = findViewById<TextView>(R.id.bucket_name_title)
        setTitle.text = imageBucket.bucketName
    }

    /**
     * 展示头像编辑页
     */
    public fun showAvatarEdit (image: String) {
        var bundle = Bundle()
        bundle.putString(IMAGE_PATH, image)
        mAvatarEditFragment.arguments = bundle
        // The entry is named IMAGE_TARGET so that popImageTarget can find it.
        supportFragmentManager.beginTransaction()
                .replace(imageTargetContainerId, mAvatarEditFragment)
                .addToBackStack(IMAGE_TARGET)
        .commit()
    }

    public fun setBucketTitle (title: String) {
        val setTitle = findViewById<TextView>(R.id.bucket_name_title)
        setTitle.text = title
    }

    /**
     * 弹出头像编辑页
     */
    public fun popImageTarget() {
        // POP_BACK_STACK_INCLUSIVE removes the IMAGE_TARGET entry itself together with every entry
        // above it.
        supportFragmentManager.popBackStack(
                IMAGE_TARGET,
                FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    public fun finishWithResult() {
        // Only the result code is set here, with no data intent.
        setResult(RESULT_OK)
        finish()
    }

    public fun getBucketId() :Long {
        return bucketId
    }

    fun setStatusBarColor(@ColorInt color: Int) {
        // Window.statusBarColor exists only from Lollipop (API 21) onward, so older versions skip
        // the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && window != null) {
            window.statusBarColor = color
        }
    }
}
