// Stand-in for the yang.brickfw list library (not served): what a brick's view sends its events to.
package yang.brickfw;

public interface IBrickEventHandler {
    void handleBrickEvent(int eventId, Object... params);
}
