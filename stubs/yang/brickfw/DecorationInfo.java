// Stand-in for the yang.brickfw list library (not served): where a brick stands, for its view to draw dividers or highlights.
package yang.brickfw;

public class DecorationInfo {
    public int position;
    public int count;
    /** A divider on the brick's left: its colour and width in pixels (0: none). */
    public int dividerLeftColor;
    public int dividerLeftWidth;

    public void setDividerLeft(int color, int width) {
        dividerLeftColor = color;
        dividerLeftWidth = width;
    }
}
