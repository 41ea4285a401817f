package com.dorvarex.callme.framework.util

/** Marks a class whose names must survive shrinking (it is read by reflection or from JSON). */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class DontProguardClass
