/*
 * Supplies the IMediaPicker implementation for the axis lookup; each buildAxisPoint call returns a
 * new PhotoPickView.
 */
package com.duowan.baseapi.media;

import com.duowan.minivideo.localeditor.PhotoPickView;

import tv.athena.core.axis.AutoEventBinder;

public final class IMediaPicker$$AxisBinder implements AutoEventBinder<IMediaPicker> {
  public IMediaPicker$$AxisBinder() {
  }

  @Override
  public IMediaPicker buildAxisPoint(Class<IMediaPicker> clz) {
    return new PhotoPickView();
  }
}
