/*
 * Declares an empty interface with no members.
 */
package com.dralavo.templatemaker;

public interface ARouterPaths {
}
