/*
 * Mutable wrapper that carries one UserProfile, set by the constructor.
 */
package com.ai.fly.session;

import com.ai.fly.base.wup.VF.UserProfile;

public class UserProfileHolder {
    public UserProfile userProfile;

    public UserProfileHolder(UserProfile userProfile) {
        this.userProfile = userProfile;
    }
}
