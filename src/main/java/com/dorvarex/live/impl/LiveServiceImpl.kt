package com.dorvarex.live.impl

import tv.athena.auth.api.AuthModel
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.dorvarex.live.LiveActivity
import com.dorvarex.live.RoleType
import com.dorvarex.live.api.ILiveService
import com.dorvarex.live.api.LiveRoomBuilder
import com.dorvarex.live.dialog.TestInviteDialog
import tv.athena.annotation.ServiceRegister
import tv.athena.auth.api.AuthInfo
import tv.athena.core.axis.ServiceAxis
import tv.athena.live.api.channel.ChannelApi
import tv.athena.live.api.channel.IChannelService
import tv.athena.util.toast.ToastUtil

@ServiceRegister(serviceInterface = ILiveService::class)
class LiveServiceImpl : ILiveService {

    /**
     * 进入直播间观众角色
     * @param context 上下文
     * @param sid 频道号
     */
    override fun goToLiveAsAudien(context: Context, sid: Long, ownerId: Long) {
        // This is plain audience entry: not start-alive, empty label, no cover.
        joinChannel(RoleType.Audience, context, sid, ownerId, false, "", null)
    }

    override fun goToLiveAsAudien(builder: LiveRoomBuilder) {
        builder.run{
            joinChannel(RoleType.Audience, context, sid, authorUid, enabled,label ,cover)
        }
    }

    /**
     * 进入直播间主播角色
     * @param context 上下文
     */
    override fun goToLiveAsOwner(context: Context, isDiff: Boolean) {
        // Owner entry without a builder joins with sid 0 and authorUid 0.
        joinChannel(RoleType.Owner, context, 0, 0, false, "", null)
    }

    override fun goToLiveAsOwner(builder: LiveRoomBuilder) {
        builder.run{
            joinChannel(RoleType.Owner, context, sid, authorUid, enabled,label ,cover)
        }
    }

    private fun joinChannel(roleType: RoleType, context: Context, sid: Long, authorUid: Long, isStartAlive: Boolean, label:String, cover: ByteArray?) {
        // The label goes into exactly one of two string slots, and the other gets "". With
        // isStartAlive false and label "t", the pair is ("t", ""). With isStartAlive true, it is
        // ("", "t").
        ServiceAxis.getService(IChannelService::class.java)?.entranceChannel(AuthModel.getUid(), "", sid, "",
            if (isStartAlive) "" else label, if (isStartAlive) label else "", "", object: EntranceCallback(roleType, context, sid, authorUid, label,isStartAlive, cover){

            // Only code 0 launches LiveActivity. Codes 1 to 4 show their own toast, and any other
            // code shows a generic toast with the number.
            override fun getCode(code: Int) {
                if(code == 0) {//成功
                    goLive(roleType, context, sid, authorUid, label, isStartAlive, cover)
                }else if(code==1){
                    ToastUtil.showToast("被踢出房间")
                }else if(code==2){
                    ToastUtil.showToast("频道加密，未输入密码或者密码不正确")
                }else if(code==3){
                    ToastUtil.showToast("token校验失败")
                }else if(code==4){
                    ToastUtil.showToast("positionToken校验失败")
                }else{
                    ToastUtil.showToast("进房失败："+ code)
                }
            }
        })
    }

    //进房回调
    private open class EntranceCallback(private val roleType: RoleType,private val context: Context, private val sid: Long, private val authorUid: Long, private val label: String, private val isStartAlive: Boolean, private val cover: ByteArray?): ChannelApi.EntranceChannelCallBack{
        /**
         * The base callback ignores the code. The anonymous subclass in joinChannel supplies the
         * handling.
         */
        override fun getCode(code:Int) {

        }
    }

    private fun goLive(roleType: RoleType,context: Context, sid: Long, authorUid: Long, label: String, isStartAlive: Boolean, cover: ByteArray?) {
        LiveActivity.start(roleType, context, sid, authorUid, label,isStartAlive, cover)
    }

    override fun showApplyConnectDialog(
        fm: FragmentManager,
        tag: String
    ) {
        TestInviteDialog.newInstance().show(fm, tag)
    }


}
