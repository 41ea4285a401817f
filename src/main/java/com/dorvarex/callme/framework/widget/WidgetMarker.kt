/*
 * Declares WidgetMarker, an empty class with no members or behavior.
 */
package com.dorvarex.callme.framework.widget

class WidgetMarker
