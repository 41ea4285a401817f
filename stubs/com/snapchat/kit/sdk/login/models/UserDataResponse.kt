// Stand-in for Snap Kit's user data answer (not served): the user's display name, external id and Bitmoji avatar.
package com.snapchat.kit.sdk.login.models

class UserDataResponse(val data: UserData?) {
    class UserData(val me: MeData?)

    class MeData(val displayName: String?, val externalId: String?, val bitmojiData: BitmojiData?)

    class BitmojiData(val avatar: String?)
}
