// Stand-in for the old data binding library's observable base (android.databinding.BaseObservable,
// not served; the served androidx data binding uses another package): notifies its listeners of
// changed property ids.
package android.databinding;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseObservable {
    public interface OnPropertyChangedCallback {
        void onPropertyChanged(BaseObservable sender, int propertyId);
    }

    private final transient List<OnPropertyChangedCallback> callbacks = new CopyOnWriteArrayList<>();

    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.add(callback);
    }

    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }

    public void notifyPropertyChanged(int propertyId) {
        for (OnPropertyChangedCallback c : callbacks) {
            c.onPropertyChanged(this, propertyId);
        }
    }

    public void notifyChange() {
        notifyPropertyChanged(0);
    }
}
