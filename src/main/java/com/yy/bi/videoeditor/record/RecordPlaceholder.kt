/*
 * Declares an empty class with no members, state or behavior.
 */
package com.yy.bi.videoeditor.record

class RecordPlaceholder
