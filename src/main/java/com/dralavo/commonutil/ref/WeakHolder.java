/*
 * Keeps an object only weakly reachable, so holding it never prevents collection; get returns null
 * once the object is collected.
 */
package com.dralavo.commonutil.ref;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有器<br>
 *
 */
public class WeakHolder<T> {

	private WeakReference<T> reference;

	public WeakHolder(T of) {
		reference = new WeakReference<T>(of);
	}

	public T get() {
		if(null != reference) {
			return reference.get();
		}
		throw new RuntimeException("Reference of must be set firstly !");
	}

}
