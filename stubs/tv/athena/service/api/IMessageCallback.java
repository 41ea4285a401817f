// Stand-in for the tv.athena framework's svc protocol: gets the answer of one request, parsed into get()'s message.
package tv.athena.service.api;

import com.google.protobuf.nano.MessageNano;

public interface IMessageCallback<T extends MessageNano> {
    MessageNano get();

    void onMessageSuccess(MessageResponse<T> response);

    void onMessageFail(ServiceFailResult result, Exception e);
}
