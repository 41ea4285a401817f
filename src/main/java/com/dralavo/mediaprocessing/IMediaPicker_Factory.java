/*
 * Builds a new MediaPickerImpl on every create call and returns it as an IMediaPicker.
 */
package com.dralavo.mediaprocessing;

import com.dralavo.arch.ComponentFactory;

public class IMediaPicker_Factory implements ComponentFactory<IMediaPicker> {
    @Override
    public IMediaPicker create() {
        return new MediaPickerImpl();
    }
}
