/*
 * Empty class with no fields, methods or constructors.
 */
package com.dralavo.overseaads;

public class AdsConfig {
}
