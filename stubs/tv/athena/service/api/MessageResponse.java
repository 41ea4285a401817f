// Stand-in for the tv.athena framework's svc protocol: the answer to a request.
package tv.athena.service.api;

public class MessageResponse<T> {
    public final String context;
    public final String serverName;
    public final String funcName;
    public final T message;

    public MessageResponse(String context, String serverName, String funcName, T message) {
        this.context = context;
        this.serverName = serverName;
        this.funcName = funcName;
        this.message = message;
    }

    public T getMessage() {
        return message;
    }

    /** The envelope's result code: a delivered answer is 0 (a failed request goes to onMessageFail). */
    public int getCode() {
        return 0;
    }

    /** The envelope's result text: none for a delivered answer. */
    public String getDescription() {
        return "";
    }
}
