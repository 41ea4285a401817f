package com.ai.fly.user.message.b

import com.ai.fly.base.wup.VF.Notification
import com.dralavo.arch.repository.DataFrom
import java.util.ArrayList

/**
 * 通知分页数据
 *
 */
class NotificationPage(
    var reqNextId: Long,
    var rspNextId: Long,
    var dataFrom: DataFrom?,
    var notifications: ArrayList<Notification>?
)
