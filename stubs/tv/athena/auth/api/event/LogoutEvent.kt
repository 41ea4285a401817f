// Stand-in for the tv.athena auth SDK: posted on the message bus when the user has logged out.
package tv.athena.auth.api.event

import tv.athena.core.sly.SlyMessage

class LogoutEvent(val uid: Long) : SlyMessage
