package tv.athena.live.api.roominfo;

/**
 * The room's state: whether the anchor is live (0 = the anchor left) and the room's business type.
 */
public class RoomInfoWrapper {
    private final int anchorLiveStatus;
    private final int businessType;

    public RoomInfoWrapper(int anchorLiveStatus, int businessType) {
        this.anchorLiveStatus = anchorLiveStatus;
        this.businessType = businessType;
    }

    public int getAnchorLiveStatus() {
        return anchorLiveStatus;
    }

    public int getBusinessType() {
        return businessType;
    }
}
