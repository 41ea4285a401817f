// Stand-in for the tv.athena framework's svc protocol: a request callback that names its own retry strategy.
package tv.athena.service.api;

import android.os.Bundle;

import com.google.protobuf.nano.MessageNano;

public interface IMessageCusRetryCallback<T extends MessageNano> extends IMessageCallback<T> {
    Bundle getRetryStrategy();
}
