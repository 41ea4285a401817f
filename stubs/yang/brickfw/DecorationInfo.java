// Stand-in for the yang.brickfw list library (not served): where a brick stands, for its view to draw dividers or highlights.
package yang.brickfw;

public class DecorationInfo {
    public int position;
    public int count;
}
