/*
 * Builds a Contacts display-photo URI once, when the class loads, and keeps it in a private
 * constant.
 */
package com.bi.basesdk.image.util;

import android.net.Uri;
import android.provider.ContactsContract;

public class ContactPhotoUri {
    private static final Uri displayPhotoUri;

    static {
        displayPhotoUri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "display_photo");
    }
}
