// Stand-in for the tv.athena event bus host: registered objects get each posted event through
// their public one-argument onEvent method that accepts it.
package tv.athena.core.event;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public enum EventBusHost {
    INSTANCE;

    private final List<Object> receivers = new CopyOnWriteArrayList<>();

    public void register(Object receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregister(Object receiver) {
        receivers.remove(receiver);
    }

    public void post(Object event) {
        for (Object r : receivers) {
            for (Method m : r.getClass().getMethods()) {
                if (m.getName().equals("onEvent") && m.getParameterCount() == 1
                        && m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.invoke(r, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                    break;
                }
            }
        }
    }
}
