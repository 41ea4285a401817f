package com.bi.baseapi.uriprovider;

/**
 * The server environment the modules talk to. EnvUriSetting stores the choice by ordinal.
 */
public enum Env {
    Dev,
    Product,
    Test
}
