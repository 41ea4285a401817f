/*
 * Declares a singleton object with no members.
 */
package com.dorvarex.callme.framework.instances

object SharedInstance {

}
