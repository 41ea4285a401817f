/*
 * Declares ImageHolder as an empty singleton object with no members or behavior.
 */
package com.bi.basesdk.image.holder

object ImageHolder {

}
