package com.bi.baseapi.service.watermark;

import com.bi.minivideo.expose.thumbnail.VideoWatermarkService;

import tv.athena.core.axis.AxisProvider;

/**
 * Each buildAxisPoint call returns a new VideoWatermarkService instance.
 */
public final class IVideoWatermarkService$$AxisBinder implements AxisProvider<IVideoWatermarkService> {
  @Override
  public IVideoWatermarkService buildAxisPoint(Class<IVideoWatermarkService> axisPointClass) {
    return new VideoWatermarkService();
  }
}
