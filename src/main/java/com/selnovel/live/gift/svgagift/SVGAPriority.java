package com.selnovel.live.gift.svgagift;

/**
 *
 * 插队策略
 */
public interface SVGAPriority {
}
