/*
 * Lists the two live-room roles. They are Serializable so they can travel in Intent and Bundle
 * extras.
 */
package com.dorvarex.live

import java.io.Serializable

enum class RoleType: Serializable {
    Owner,
    Audience,
}
