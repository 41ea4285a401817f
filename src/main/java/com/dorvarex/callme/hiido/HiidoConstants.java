/*
 * Empty interface with no constants or methods declared.
 */
package com.dorvarex.callme.hiido;

public interface HiidoConstants {
}
