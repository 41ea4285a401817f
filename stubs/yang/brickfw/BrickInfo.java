// Stand-in for the yang.brickfw list library (not served): one item of a brick list: its type, its data and its place.
package yang.brickfw;

public class BrickInfo {

    public static class PositionInfo {
        private int idxInGroup;

        public int getIdxInGroup() {
            return idxInGroup;
        }

        void setIdxInGroup(int idxInGroup) {
            this.idxInGroup = idxInGroup;
        }
    }

    private final String type;
    private Object extra;
    private final PositionInfo positionInfo = new PositionInfo();

    public BrickInfo(String type) {
        this(type, null);
    }

    public BrickInfo(String type, Object extra) {
        this.type = type;
        this.extra = extra;
    }

    public String getType() {
        return type;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    private int columns = 1;

    /** How many bricks of this kind share a row (1: the brick takes the whole row). */
    public void setColumns(int columns) {
        this.columns = Math.max(1, columns);
    }

    public int getColumns() {
        return columns;
    }

    public PositionInfo getPositionInfo() {
        return positionInfo;
    }
}
