// Stand-in for the tv.athena framework's platform components: the base activity of the app's screens (a FragmentActivity).
package tv.athena.platform.components

import androidx.fragment.app.FragmentActivity

open class AeFragmentActivity : FragmentActivity()
