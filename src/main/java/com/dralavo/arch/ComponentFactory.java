/*
 * A single-method factory: ComponentRegistry creates an implementation by reflection and calls
 * create to build the instance it then caches.
 */
package com.dralavo.arch;

public interface ComponentFactory<T> {
    T create();
}
