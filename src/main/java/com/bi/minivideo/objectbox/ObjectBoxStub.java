/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.bi.minivideo.objectbox;

public class ObjectBoxStub {
}
