/*
 * Shared state for all components of one manager: the room sid, the room owner uid and the user's
 * own uid, each held in LiveData so components can read the current value or observe changes.
 * Setters log through the platform log delegate when one is configured and return this for
 * chaining. LiveData setValue must be called on the main thread.
 */
package tv.athena.live.base.manager;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.api.ILivePlatformService;
import tv.athena.live.api.ILogDelegate;

/***
 * 该类是组件公共使用的view model对象
 */

public class CommonViewModel {

    private MutableLiveData<Long> sid = new MutableLiveData<>();
    private MutableLiveData<Long> roomOwnerUid = new MutableLiveData<>();
    private MutableLiveData<Long> myUid = new MutableLiveData<>();
    private String name = null;
    /**
     * Read once at construction, so the platform service must already be registered through the
     * axis when the manager creating this model is built.
     */
    private ILogDelegate logDelegate =
            ServiceAxis.AxisServices.getService(ILivePlatformService.class).getLivePlatformConfig().getLogDelegate();

    public CommonViewModel setSid(long sid) {
        if (logDelegate != null) {
            logDelegate.i("CommonViewModel", "setSid "+sid);
        }
        this.sid.setValue(sid);
        return this;
    }

    /**
     * Returns null until setSid has run, unlike the uid getters, which return 0.
     */
    public Long getSid() {
        return this.sid.getValue();
    }

    public void observeSid(LifecycleOwner owner, Observer<Long> observer) {
        this.sid.observe(owner, observer);
    }

    /**
     * Forever observers are not tied to a lifecycle and stay until removeSidObserver is called.
     */
    public void observeSidForever(Observer<Long> observer) {
        this.sid.observeForever(observer);
    }

    public void removeSidObserver(Observer<Long> observer) {
        this.sid.removeObserver(observer);
    }

    public CommonViewModel setRoomOwnerUid(Long roomOwnerUid) {
        if (logDelegate != null) {
            logDelegate.i("CommonViewModel", "setRoomOwnerUid "+roomOwnerUid);
        }
        this.roomOwnerUid.setValue(roomOwnerUid);
        return this;
    }

    public long getRoomOwnerUid() {
        return this.roomOwnerUid.getValue() == null ? 0 : this.roomOwnerUid.getValue();
    }

    public CommonViewModel setMyUid(long myUid) {
        if (logDelegate != null) {
            logDelegate.i("CommonViewModel", "setMyUid "+myUid);
        }
        this.myUid.setValue(myUid);
        return this;
    }

    public Long getMyUid() {
        return this.myUid.getValue() == null ? 0 : this.myUid.getValue();
    }

    public void observeMyUid(LifecycleOwner owner, Observer<Long> observer) {
        this.myUid.observe(owner, observer);
    }

    public void observeMyUidForever(Observer<Long> observer) {
        this.myUid.observeForever(observer);
    }

    public void removeMyUidObserver(Observer<Long> observer) {
        this.myUid.removeObserver(observer);
    }
}
