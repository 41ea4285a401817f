/*
 * Supplies ICameraCore to the athena axis lookup by building a new CameraCoreImpl on each call.
 */
package com.bi.minivideo.data.core;

import com.bi.minivideo.core.CameraCoreImpl;

import tv.athena.core.axis.AxisProvider;

public final class ICameraCore$$AxisBinder implements AxisProvider<ICameraCore> {
	@Override
	public ICameraCore buildAxisPoint(Class<ICameraCore> point) {
		return new CameraCoreImpl();
	}

}
