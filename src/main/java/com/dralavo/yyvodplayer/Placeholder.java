/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.dralavo.yyvodplayer;

public final class Placeholder {

}
