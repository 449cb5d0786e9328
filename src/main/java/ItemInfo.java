// 物品信息
public final class ItemInfo {
    /**
     * ItemStack.read sets only this; name stays null there.
     */
    public int id;
    public String name;
}
