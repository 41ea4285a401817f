/*
 * A blocking operation: execute returns the result or throws, and cancel aborts it.
 */
package com.dralavo.arch.observable;

import java.io.IOException;

public interface SyncCall<T> {
    T execute() throws IOException;

    void cancel();
}
