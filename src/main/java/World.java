/*
 * Keeps the world's map zones and finds one by id with a linear scan, returning the first match,
 * or null when none has that id.
 */
import java.util.Vector;

// 游戏世界
public final class World {
    /**
     * The map zones of the world.
     */
    public static Vector zones = new Vector();

    public static MapZone findMap(short id) {
        for (int i = 0; i < zones.size(); ++i) {
            MapZone zone = (MapZone) zones.elementAt(i);
            if (zone.id == id)
                return zone;
        }
        return null;
    }
}
