/*
 * Declares an empty abstract class with two type parameters and no members.
 */
package com.dralavo.commonutil.ref;

public abstract class AbstractCarrier<T, P> {
}
