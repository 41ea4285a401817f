/*
 * Final class in the templatemaker package that declares no members.
 */
package com.dralavo.templatemaker;

public final class TemplateMakerConstants {
}
