/*
 * Message type identified only by name: equals, hashCode and toString all read name, which outside
 * code cannot set.
 */
package com.dorvarex.callme.framework.bean

import tv.athena.core.sly.SlyMessage

class MatchUser: SlyMessage {

    var name: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        return when{
            this === other -> true
            other is MatchUser -> name == other.name
            else -> false
        }
    }

    override fun hashCode(): Int {
        // A null name hashes to 0, and two nameless users are equal.
        return name?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "MatchUser(name=$name)"
    }
}
