/*
 * A SlyMessage that carries one action string, readable by receivers.
 */
package com.dorvarex.callme.login.event

import tv.athena.core.sly.SlyMessage

class ActionMessage(val action: String) : SlyMessage
