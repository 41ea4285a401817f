/*
 * Class with an empty constructor and no members or state.
 */
package com.bi.basesdk.misc

class Placeholder()
