/*
 * Final class with no members, so it cannot be subclassed.
 */
package com.dralavo.overseaads;

public final class AdsHolder {
}
