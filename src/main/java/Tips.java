// 提示
public final class Tips {
    /**
     * The number of the tip on show, 0 for none; the main screen draws it.
     */
    public static int current;

    public static void show(int id) {
        current = id;
        Tribe.mainScreen.repaint();
    }
}
