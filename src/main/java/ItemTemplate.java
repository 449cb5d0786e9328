import java.util.Vector;

// 物品模板
public final class ItemTemplate {
    /**
     * The items of the bag, as Item.
     */
    public static Vector allItems = new Vector();
    public int iconId;
    public int price;
    public int priceInThousands;
}
