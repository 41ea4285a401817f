/*
 * Three moderation actions on one user, each reporting asynchronously through Callback as success
 * or as a failure code with a message.
 */
package com.dorvarex.live.admin.menu;

public interface IMenuOperate {
    interface Callback {
        void onSuccess();

        void onFail(int code, String msg);
    }

    void addAdministrator(boolean isAdmin, Callback callback);

    void block(boolean isBlock, Callback callback);

    void kickOut(Callback callback);
}
