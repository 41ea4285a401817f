/*
 * Callback through which a card page hands its bound item to a report action.
 */
package com.dorvarex.guestclient.live.view

interface ILiveReportListener<T> {
	fun report(data: T?)
}
