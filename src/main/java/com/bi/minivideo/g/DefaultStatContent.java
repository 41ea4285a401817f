/*
 * Concrete, empty subclass of StatContent for cases that need a plain instance.
 */
package com.bi.minivideo.g;

public class DefaultStatContent extends StatContent {
}
