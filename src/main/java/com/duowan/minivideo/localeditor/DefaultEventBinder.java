package com.duowan.minivideo.localeditor;

import com.duowan.baseui.basecomponent.BusEventBinder;

/**
 * Binds the template edit screens' @BusEvent methods to the event bus.
 */
public class DefaultEventBinder<T> extends BusEventBinder<T> {
}
