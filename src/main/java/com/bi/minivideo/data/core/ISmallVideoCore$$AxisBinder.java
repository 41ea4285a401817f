/*
 * Supplies ISmallVideoCore to the athena axis lookup, returning a fresh SmallVideoCoreImpl on
 * every buildAxisPoint call.
 */
package com.bi.minivideo.data.core;

import com.bi.minivideo.core.SmallVideoCoreImpl;

import tv.athena.core.axis.AxisProvider;

public final class ISmallVideoCore$$AxisBinder implements AxisProvider<ISmallVideoCore> {
	@Override
	public ISmallVideoCore buildAxisPoint(Class<ISmallVideoCore> point) {
		return new SmallVideoCoreImpl();
	}

}
