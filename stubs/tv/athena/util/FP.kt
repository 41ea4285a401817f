// Stand-in for the tv.athena framework's util: emptiness tests, a list's copy, and a short toast.
package tv.athena.util

object FP {
    @JvmStatic fun empty(s: CharSequence?): Boolean = s == null || s.isEmpty()
    @JvmStatic fun empty(c: Collection<*>?): Boolean = c == null || c.isEmpty()
    @JvmStatic fun empty(m: Map<*, *>?): Boolean = m == null || m.isEmpty()
    @JvmStatic fun <T> empty(a: Array<T>?): Boolean = a == null || a.isEmpty()

    /** A new list holding the collection's items in order (empty for null). */
    @JvmStatic fun <T> toList(c: Collection<T>?): MutableList<T> = if (c == null) ArrayList() else ArrayList(c)

    /** A byte count for people to read: "5 MB", "300 KB", "12 B". */
    @JvmStatic fun formatSize(bytes: Long): String = when {
        bytes >= 1 shl 20 -> "${bytes shr 20} MB"
        bytes >= 1 shl 10 -> "${bytes shr 10} KB"
        else -> "$bytes B"
    }

    /** Shows the string as a short toast. */
    @JvmStatic fun showToast(@androidx.annotation.StringRes resId: Int) = tv.athena.util.toast.ToastUtil.show(resId)
}
