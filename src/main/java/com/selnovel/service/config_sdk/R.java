package com.selnovel.service.config_sdk;

public final class R {

	private R() {
	}
}
