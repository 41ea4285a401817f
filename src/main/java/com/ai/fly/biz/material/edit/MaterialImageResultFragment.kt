/*
 * Shows an edited material's result image, sizes its view to the image's proportions, saves a copy
 * to the gallery once storage permission is granted, and sends share actions to per-app image
 * sharing. createInstance packs the material item and image path into arguments, and onCreate
 * reads them back. loadResultImage decodes the image bounds into imageAspectRatio, which
 * onGlobalLayout uses once to resize the view. Most share overrides share the image themselves
 * only when the base check returns false, and resultSaved keeps the gallery save from running
 * twice.
 */
package com.ai.fly.biz.material.edit

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.ViewTreeObserver
import com.ai.fly.R
import com.ai.fly.share.FaceBookShareUtils
import com.ai.fly.share.ShareChooserUtils
import com.ai.fly.share.SocialAppShare
import com.bi.basesdk.pojo.MaterialItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.crashlytics.android.Crashlytics
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.CommonFileUtils
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.commonutil.util.ToastUtil
import kotlinx.android.synthetic.main.material_image_result_fragment.*
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Locale

class MaterialImageResultFragment : MaterialEditResultBaseFragment(), ViewTreeObserver.OnGlobalLayoutListener {

    private var materialItem: MaterialItem? = null
    private var imagePath: String? = null
    /**
     * Width divided by height of the decoded image. 0 means not yet decoded, which makes
     * onGlobalLayout return without resizing.
     */
    private var imageAspectRatio: Float = 0.toFloat()
    /**
     * Set while a save is running or after it finishes, so a repeated permission callback does not
     * copy the image again. It is cleared only when the cache copy throws.
     */
    private var resultSaved: Boolean = false

    override fun getLayoutId(): Int = R.layout.material_image_result_fragment

    /**
     * Created on first use, which is either the first Facebook share or onDestroy.
     */
    private val faceBookShareUtils by lazy {
        FaceBookShareUtils(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Both values come from the bundle written by createInstance.
            materialItem = it.getSerializable(ARG_MATERIAL_ITEM) as MaterialItem
            imagePath = it.getString(ARG_IMAGE_PATH)
        }
    }

    override fun bindListeners() {
        // Listening for layout lets onGlobalLayout read the view's measured width and height
        // before it resizes the view.
        val viewTreeObserver = mResultImageIv?.viewTreeObserver
        viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    override fun loadResultImage() {
        // Nothing loads and nothing is saved when no path was passed. The ratio is read before
        // Glide starts so that a layout pass can use it.
        if (imagePath != null) {
            decodeImageRatio()
            Glide.with(mResultImageIv)
                    .load(File(imagePath!!))
                    .placeholder(R.drawable.default_cover_bg_no_corner)
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(DisplayUtil.dpToPx(10f))))
                    .into(mResultImageIv)

            // 判断存储权限，未赋予权限不执行保存图片操作
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 887, Runnable { saveResultToGallery() }, Runnable {
                // When permission is denied, a toast is shown and nothing is saved.
                val string = getString(R.string.permission_storage)
                showToast(string)
            })
        }
    }

    private fun decodeImageRatio() {
        if (imagePath != null) {
            val options = BitmapFactory.Options()
            // Only the header is read, so outWidth and outHeight are filled in without allocating
            // pixels. For example, 1080x1920 gives a ratio of 0.5625.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imagePath, options)
            imageAspectRatio = options.outWidth.toFloat() / options.outHeight
        }
    }

    override fun onGlobalLayout() {
        // The listener stays registered until the ratio is known, so the next layout pass tries
        // again.
        if (imageAspectRatio == 0f) {
            return
        }
        var viewWidth = mResultImageIv?.width ?: return
        var target = mResultImageIv?.height ?: return

        val aspectRatio = imageAspectRatio
        // Landscape keeps the width: ratio 2 with a 600px view gives a height of 300. Portrait
        // keeps the height: ratio 0.5 with an 800px view gives a width of 400. Square sets the
        // height equal to the width.
        when {
            aspectRatio > 1 -> target = (viewWidth / aspectRatio).toInt()
            aspectRatio < 1 -> viewWidth = (target * aspectRatio).toInt()
            else -> target = viewWidth
        }
        mResultImageIv.layoutParams.width = viewWidth
        mResultImageIv.layoutParams.height = target
        // Removed after the first resize so that later layout passes leave the size alone.
        mResultImageIv?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }

    /**
     * When the base check returns false, the image is shared straight to Facebook: GIF files go
     * through shareToFacebookApp and other files go through sharePhoto.
     */
    override fun checkFacebookInstalled(): Boolean {
        if (super.checkFacebookInstalled()) {
            return true
        }

        imagePath?.let {//看这里 , 调用封装好的方法
            // The extension test ignores case and uses Locale.US so the device locale cannot
            // change the lowercasing.
            if (it.toLowerCase(Locale.US).endsWith(".gif")) {
                faceBookShareUtils.shareToFacebookApp(imagePath)
            } else {
                faceBookShareUtils.sharePhoto(imagePath, null)
            }
        }
        return false
    }

    override fun checkWhatsAppInstalled(): Boolean {
        if (super.checkWhatsAppInstalled()) {
            return true
        }
        SocialAppShare.shareImageToWhatsApp(context, imagePath)
        return false
    }

    override fun checkMessengerInstalled(): Boolean {
        if (super.checkMessengerInstalled()) {
            return true
        }
        SocialAppShare.shareImageToMessenger(context, imagePath)
        return false
    }

    override fun checkTikTokInstalled(): Boolean {
        if (super.checkTikTokInstalled()) {
            return true
        }
        super.checkTikTokInstalled()
        return false
    }

    override fun checkInstagramInstalled(): Boolean {
        // Unlike the other overrides, this one ignores the base result and always runs Instagram
        // sharing.
        super.checkInstagramInstalled()
        SocialAppShare.shareImageToInstagram(context, imagePath)
        return false
    }

    override fun onExtraShare() {
        val activity = activity ?: return
        // These packages match the apps covered by the check overrides above, so the generic
        // chooser leaves them out.
        val excludePackageList = ArrayList<String>()
        excludePackageList.add("com.facebook.katana")
        excludePackageList.add("com.whatsapp")
        excludePackageList.add("com.facebook.orca")
        excludePackageList.add("com.ss.android.ugc.trill")
        excludePackageList.add("com.instagram.android")

        ShareChooserUtils.shareExcludingPackages(activity, imagePath, excludePackageList)
    }

    // 保存结果图片到缓存相册目录并通知媒体扫描，失败时改为保存到 DCIM/Camera 目录
    private fun saveResultToGallery() {
        if (imagePath == null || activity == null) {
            return
        }
        if (resultSaved) {
            return
        }

        // The cache folder must already exist, because nothing here creates it.
        val cacheFileByName = AppCacheFileUtil.getCacheFileByName("result_video")
        if (!File(imagePath).exists() || cacheFileByName == null || !cacheFileByName.exists()) {
            ToastUtil.showToast(R.string.str_save_image_fail)
            return
        }
        // The flag is set before copying, so a second call made during the save returns early.
        resultSaved = true

        val index = imagePath!!.lastIndexOf(".")
        // Keeps the extension together with its dot, for example ".jpg". The gallery name becomes
        // the app name, the material's bi_name, the current milliseconds and that extension.
        val imageName = imagePath!!.substring(index)
        val galleryFileName = getString(R.string.app_name) + "_" + materialItem!!.bi_name + "_" + System.currentTimeMillis() + imageName

        val targetFile = File(cacheFileByName, galleryFileName)

        try {
            CommonFileUtils.copyFile(File(imagePath!!), targetFile)
            CommonFileUtils.scanFile(activity, targetFile)
            CommonFileUtils.scanFile(activity, cacheFileByName)
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.logException(e)
            // Clearing the flag is how a failed cache copy lets the DCIM fallback below run.
            resultSaved = false
        }

        // A successful cache copy ends here, so the DCIM path runs only after an IOException.
        if (resultSaved) {
            return
        }
        resultSaved = true

        // When the public DCIM directory is missing or is not a folder, a DCIM path is built under
        // the external storage root instead.
        var rootFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        if (rootFolder == null || !rootFolder.exists() || !rootFolder.isDirectory) {
            val sharePath = Environment.getExternalStorageDirectory().absolutePath + File.separator + Environment.DIRECTORY_DCIM
            rootFolder = File(sharePath)
        }

        if (!rootFolder!!.exists() || !rootFolder.isDirectory) {
            ToastUtil.showToast(R.string.str_save_image_fail)
            return
        }

        // The result is copied into the Camera subfolder, which is then scanned.
        rootFolder = File(rootFolder, "Camera")
        try {
            rootFolder.mkdirs()
            val fallbackFile = File(rootFolder, galleryFileName)
            CommonFileUtils.copyFile(File(imagePath!!), fallbackFile)
            activity?.apply {
                // The copied file is scanned first, and then its folder is scanned below.
                val contentUri = Uri.fromFile(fallbackFile)
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri))
            }
            // API 19 and later scan the Camera folder through MediaScannerConnection. Older
            // versions get a media-mounted broadcast for that folder.
            if (Build.VERSION.SDK_INT >= 19) {
                MediaScannerConnection.scanFile(context, arrayOf(rootFolder.absolutePath), null, null)
            } else {
                activity?.apply {
                    val contentUri = Uri.fromFile(rootFolder)
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, contentUri))
                }
            }
        } catch (t: Throwable) {
            Crashlytics.logException(t)
            ToastUtil.showToast(R.string.str_save_image_fail)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the callback held by the share helper when the fragment is destroyed.
        faceBookShareUtils.unregisterCallback2()
    }

    companion object {

        private val ARG_MATERIAL_ITEM = "material_item"
        private val ARG_IMAGE_PATH = "image_path"

        @JvmStatic
        fun createInstance(item: MaterialItem?, imagePath: String?): MaterialImageResultFragment {
            return MaterialImageResultFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_MATERIAL_ITEM, item)
                    putString(ARG_IMAGE_PATH, imagePath)
                }
            }
        }
    }
}
