/*
 * Empty Binder subclass parameterized by an IInitializeService type; it adds no behavior.
 */
package com.bi.basesdk.laucher;

import android.os.Binder;

public class InitializeBinder<T extends IInitializeService> extends Binder {
}
