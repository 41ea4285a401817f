/*
 * Models a list of media entries, each with an id, a type and images at three resolutions. Every
 * field is private and has no accessor, and each toString nests the next level's text.
 */
package com.dorvarex.callme.login.api

class InstagramResult {
    override fun toString(): String {
        return "InstagramResult(data=$data)"
    }

    private var data: List<InstagramData>? = null

    class InstagramData {
        private var id: String = ""
        private var type: String? = ""
        private var images: InstagramDataImages? = null

        override fun toString(): String {
            return "InstagramData(id=$id, type=$type, images=$images)"
        }
    }

    class InstagramDataImages {
        private var standardResolution: InstagramImage? = null
        private var lowResolution: InstagramImage? = null
        private var thumbnail: InstagramImage? = null

        override fun toString(): String {
            // Each value is printed through its own toString. InstagramImage does not override
            // toString, so its entries print the default object text.
            return "InstagramDataImages(standard_resolution='$standardResolution', low_resolution='$lowResolution', thumbnail='$thumbnail')"
        }
    }

    class InstagramImage {
        private var url: String = ""
    }
}
