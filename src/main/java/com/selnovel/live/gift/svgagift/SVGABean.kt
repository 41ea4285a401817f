/*
 * Pairs any payload with an integer priority so a sorted queue can order items.
 */
package com.selnovel.live.gift.svgagift

data class SVGABean<T>(val priority:Int, val data:T):Comparable<SVGABean<T>>{
    // Higher priority sorts first
    override fun compareTo(other:SVGABean<T>):Int{
        return other.priority - priority
    }
}
