// Stand-in for the tv.athena framework's util: the format an image is written in.
package tv.athena.util.image

class ImageFormat(val type: Type, val compress: Compress) {
    enum class Type { DEFAULT, JPEG, PNG }

    enum class Compress { NORMAL }
}
