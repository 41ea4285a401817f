/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.bi.baseui.utils.helpers

class HelperHolder
