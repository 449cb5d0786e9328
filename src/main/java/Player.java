// 玩家
public final class Player {
    /**
     * The kind GameData.chatTarget holds; id and name are plain fields.
     */
    public int id;
    public String name;
}
