// Stand-in for the tv.athena framework's svc protocol: the result of (un)subscribing broadcast groups.
package tv.athena.service.api;

public interface ISubscribeGroupTypeCallback {
    void onSuccess(String context, int resultCode);

    void onFail(ServiceFailResult result, Exception e);
}
