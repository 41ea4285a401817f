/*
 * Class with only an empty companion object, so it declares no constants or other members.
 */
package com.bi.musicstore.music

class MusicStoreConstants {
    companion object
}
