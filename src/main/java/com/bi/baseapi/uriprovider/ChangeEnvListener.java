/*
 * Callback through which code learns that the server environment setting has changed.
 */
package com.bi.baseapi.uriprovider;

public interface ChangeEnvListener {

    void changeEnvHost(Env env);

}
