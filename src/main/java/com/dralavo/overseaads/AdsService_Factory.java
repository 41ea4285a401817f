/*
 * Component factory that returns a new AdsServiceImpl on every create call.
 */
package com.dralavo.overseaads;

import com.dralavo.arch.ComponentFactory;

public class AdsService_Factory implements ComponentFactory<AdsService> {

	@Override public AdsService create() {
		return new AdsServiceImpl();
	}
}
