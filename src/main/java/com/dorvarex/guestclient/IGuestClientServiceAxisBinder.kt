/*
 * Builds a new GuestClientServiceImpl on each buildAxisPoint call for IGuestClientService.
 */
package com.dorvarex.guestclient

import tv.athena.core.axis.AxisProvider

class IGuestClientServiceAxisBinder: AxisProvider<IGuestClientService> {
    override fun buildAxisPoint(clz: Class<IGuestClientService>): IGuestClientService {
        return GuestClientServiceImpl()
    }
}
