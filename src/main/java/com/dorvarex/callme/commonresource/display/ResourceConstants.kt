/*
 * Declares a class with no members whose private constructor prevents instantiation from outside.
 */
package com.dorvarex.callme.commonresource.display

class ResourceConstants private constructor() {
}
