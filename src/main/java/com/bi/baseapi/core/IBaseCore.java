/*
 * Empty interface that declares no methods, so implementing it adds no behaviour.
 */
package com.bi.baseapi.core;

public interface IBaseCore {
}
