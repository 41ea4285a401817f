/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.ai.fly.video.holder;

public class MomentPlaceholderOne {

}
