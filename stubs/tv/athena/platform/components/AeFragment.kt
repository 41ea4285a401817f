// Stand-in for the tv.athena framework's platform components: the base fragment of the app's screens.
package tv.athena.platform.components

import androidx.fragment.app.Fragment

open class AeFragment : Fragment()
