/*
 * Declares the Domain enum listing the areas an error belongs to.
 */
package com.duowan.minivideo.userinfo;

/**
 * The type Error domain.
 *
 */
public class CoreError {
    public static enum Domain {
        Db,
        Auth,
        User,
        Im,
        Channel,
        Media
    }
}
