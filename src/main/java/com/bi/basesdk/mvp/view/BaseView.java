/*
 * Empty marker interface used as the upper bound for presenter view types.
 */
package com.bi.basesdk.mvp.view;

public interface BaseView
{
}
