// Stand-in for the old data binding library's observable int (android.databinding.ObservableInt, not
// served): an int whose listeners are told when it changes.
package android.databinding;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObservableInt implements Observable {
    private final List<OnPropertyChangedCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile int value;

    public int get() {
        return value;
    }

    public void set(int value) {
        if (this.value != value) {
            this.value = value;
            for (OnPropertyChangedCallback c : callbacks) {
                c.onPropertyChanged(this, 0);
            }
        }
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }
}
