/*
 * Axis provider whose buildAxisPoint answers each request for IVECropService by creating a new
 * VEMaskCropService.
 */
package com.bi.baseapi.media;

import com.yy.bi.videoeditor.cropper.VEMaskCropService;

import tv.athena.core.axis.AxisProvider;

public final class IVECropService$$AxisBinder implements AxisProvider<IVECropService> {

    @Override
    public IVECropService buildAxisPoint(Class<IVECropService> service) {
      return new VEMaskCropService();
    }
}
