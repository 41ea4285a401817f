// Stand-in for the tv.athena framework's svc protocol: why a request failed.
package tv.athena.service.api;

public class ServiceFailResult {
    public final int code;
    public final String description;

    public ServiceFailResult(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int code() {
        return code;
    }

    public int getCode() {
        return code;
    }

    public int getResultCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "ServiceFailResult{code=" + code + ", description=" + description + "}";
    }
}
