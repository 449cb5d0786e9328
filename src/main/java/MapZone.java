import java.util.Vector;

// 地图区域
public final class MapZone {
    public short id;
    /**
     * Object[] pairs: a Byte kind, then the marked object (a QuestData for kind 0).
     */
    public Vector markers = new Vector();

    public final void refresh() {
        Tribe.mainScreen.repaint();
    }
}
