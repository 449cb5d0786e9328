// 物品
public final class Item {
    /**
     * MenuController builds the bag's lines from this template's iconId.
     */
    public ItemTemplate template;
    public byte count;
    public int amount;
}
