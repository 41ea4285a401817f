/*
 * Abstract base implementing Postprocessor but not supplying name, so subclasses must.
 */
package com.dorvarex.callme.videobeauty.download

abstract class BasePostprocessor: Postprocessor
