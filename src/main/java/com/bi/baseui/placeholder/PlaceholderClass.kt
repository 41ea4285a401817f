/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.bi.baseui.placeholder

class PlaceholderClass
