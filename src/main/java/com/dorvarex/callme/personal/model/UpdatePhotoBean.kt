/*
 * Wraps one non-null id given at construction; as a plain class, it compares by reference.
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class UpdatePhotoBean(val id: String)
