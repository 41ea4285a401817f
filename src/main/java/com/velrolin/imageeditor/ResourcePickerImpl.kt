/*
 * Opens the resource selector to pick images from a fragment or an activity, and reads back the
 * chosen file path. All three launch methods build the same selector request: the IELoader image
 * loader, type 1, four columns, a max count, the request code and an optional gif display filter.
 * Only the first overload also passes a selection tip. The selector's result comes back through
 * the caller's activity result and is read by parseImagePickerResult.
 */
package com.velrolin.imageeditor

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.dralavo.davinci.ImagePicker
import com.yy.bimodule.resourceselector.resource.ResourceSelectorAPI
import com.yy.bimodule.resourceselector.resource.filter.FileTypeDisplayFilter

/** resource-selector picker */
class ResourcePickerImpl : ImagePicker {

    override fun startImagePickerForResult(
        fragment: Fragment,
        imageType: Int,
        multi: Boolean,
        minMultiCount: Int,
        isAutoAspect: Boolean,
        aspectRatio: Float,
        selectTip: String?,
        requestCode: Int
    ) {
        // The max count is minMultiCount when multi is true, else 1; e.g. multi true with 9 allows
        // 9 picks.
        ResourceSelectorAPI.fromFragment(fragment).setImageLoader(IELoader::class.java)
            .setType(1)
            .setAutoAspect(isAutoAspect)
            .setSpanCount(4)
            .setMaxNumber(if (multi) minMultiCount else 1)
            .setSelectTip(selectTip)
            .setRequestCode(requestCode)
            .apply {
                // bit 4 of imageType enables gif files
                if (imageType and 4 != 0) {
                    // imageType 5 gives 5 and 4 = 4, so the gif filter is added; imageType 3 gives
                    // 0 and no filter.
                    setDisplayFilters(FileTypeDisplayFilter(2, "gif"))
                }
            }
            .start()
    }

    override fun startImagePickerForResult(
        fragment: Fragment,
        imageType: Int,
        multi: Boolean,
        minMultiCount: Int,
        isAutoAspect: Boolean,
        aspectRatio: Float,
        requestCode: Int
    ) {
        ResourceSelectorAPI.fromFragment(fragment).setImageLoader(IELoader::class.java)
            .setType(1)
            .setAutoAspect(isAutoAspect)
            .setSpanCount(4)
            .setMaxNumber(if (multi) minMultiCount else 1)
            .setRequestCode(requestCode)
            .apply {
                if (imageType and 4 != 0) {
                    setDisplayFilters(FileTypeDisplayFilter(2, "gif"))
                }
            }
            .start()
    }

    override fun startImagePickerForResult(
        activity: Activity,
        imageType: Int,
        multi: Boolean,
        minMultiCount: Int,
        isAutoAspect: Boolean,
        aspectRatio: Float,
        requestCode: Int
    ) {
        ResourceSelectorAPI.fromActivity(activity).setImageLoader(IELoader::class.java)
            .setType(1)
            .setAutoAspect(isAutoAspect)
            .setSpanCount(4)
            .setMaxNumber(if (multi) minMultiCount else 1)
            .setRequestCode(requestCode)
            .apply {
                if (imageType and 4 != 0) {
                    setDisplayFilters(FileTypeDisplayFilter(2, "gif"))
                }
            }
            .start()
    }

    /**
     * Returns only the first selected resource's path, or null when the result or the selection is
     * missing or empty.
     */
    override fun parseImagePickerResult(requestCode: Int, resultCode: Int, data: Intent?): String? {
        return ResourceSelectorAPI.getSelectedResources(resultCode, data)?.firstOrNull()?.path
    }

}
