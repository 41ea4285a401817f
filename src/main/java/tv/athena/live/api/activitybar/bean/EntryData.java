package tv.athena.live.api.activitybar.bean;

/**
 * The data the server hands the room's activity page with its window (as the server gave it, JSON).
 */
public class EntryData {
    private final String data;

    public EntryData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
