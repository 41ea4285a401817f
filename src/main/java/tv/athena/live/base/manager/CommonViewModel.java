package tv.athena.live.base.manager;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.j;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.api.ILivePlatformService;
import tv.athena.live.api.ILogDelegate;

/***
 * 该类是组件公共使用的view model对象
 */

public class CommonViewModel {

    private j<Long> sid = new j<>();
    private j<Long> roomOwnerUid = new j<>();
    private j<Long> myUid = new j<>();
    private String name = null;
    /**
     * Looked up once when the view model is built; when it is null, the setters skip logging but
     * still store the value.
     */
    private ILogDelegate logDelegate =
            ServiceAxis.AxisServices.getService(ILivePlatformService.class).getLivePlatformConfig().getLogDelegate();

    public CommonViewModel setSid(long sid) {
        if (logDelegate != null) {
            logDelegate.i("CommonViewModel", "setSid "+sid);
        }
        this.sid.b( sid);
        return this;
    }

    public Long getSid() {
        // No null-to-0 mapping here, unlike getMyUid and getRoomOwnerUid.
        return this.sid.b();
    }

    public void observeSid(LifecycleOwner owner, Observer<Long> observer) {
        this.sid.a(owner, observer);
    }

    public void observeSidForever(Observer<Long> observer) {
        this.sid.a(observer);
    }

    public void removeSidObserver(Observer<Long> observer) {
        this.sid.b(observer);
    }

    public CommonViewModel setRoomOwnerUid(Long roomOwnerUid) {
        if (logDelegate != null) {
            logDelegate.i("CommonViewModel", "setRoomOwnerUid "+roomOwnerUid);
        }
        this.roomOwnerUid.b(roomOwnerUid);
        return this;
    }

    public long getRoomOwnerUid() {
        // A null stored value reads as 0.
        return this.roomOwnerUid.b() == null ? 0 : this.roomOwnerUid.b();
    }

    public CommonViewModel setMyUid(long myUid) {
        if (logDelegate != null) {
            logDelegate.i("CommonViewModel", "setMyUid "+myUid);
        }
        this.myUid.b(myUid);
        return this;
    }

    public Long getMyUid() {
        // A null stored value reads as 0, even though the return type is Long.
        return this.myUid.b() == null ? 0 : this.myUid.b();
    }

    public void observeMyUid(LifecycleOwner owner, Observer<Long> observer) {
        this.myUid.a(owner, observer);
    }

    public void observeMyUidForever(Observer<Long> observer) {
        this.myUid.a(observer);
    }

    public void removeMyUidObserver(Observer<Long> observer) {
        this.myUid.b(observer);
    }
}
