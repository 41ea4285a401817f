/*
 * Empty class with no fields or methods, so its instances hold no data at all.
 */
package com.ai.fly.video.bean;

public class MomentFlag {

}
