package com.duowan.baseui.basecomponent;

/**
 * Binds a fragment's @BusEvent methods to the event bus.
 */
public class FragmentEventBinder<T> extends BusEventBinder<T> {
}
