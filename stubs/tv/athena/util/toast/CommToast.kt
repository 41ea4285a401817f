// Stand-in for the tv.athena framework's util: a toast shown at the bottom of the screen.
package tv.athena.util.toast

object CommToast {
    @JvmStatic
    fun showBottomToast(text: CharSequence?, duration: Int) = ToastUtil.show(text, duration)
}
