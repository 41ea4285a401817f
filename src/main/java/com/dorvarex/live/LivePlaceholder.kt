/*
 * Declares an empty class with no members or behavior.
 */
package com.dorvarex.live

class LivePlaceholder
