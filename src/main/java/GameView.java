// 游戏视图状态
public final class GameView {
    public static Item selectedItem;
    public static Ui activeMenu;
    /**
     * One alert flag a chat channel, indexed by the GameData channel numbers.
     */
    public static boolean[] channelAlerts = new boolean[4];

    public static boolean isNumber(String text) {
        if (text.length() == 0)
            return false;
        for (int i = 0; i < text.length(); ++i)
            if (text.charAt(i) < '0' || text.charAt(i) > '9')
                return false;
        return true;
    }
}
