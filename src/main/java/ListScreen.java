// 列表界面
public final class ListScreen {
    /**
     * Static, so one index serves the whole program.
     */
    public static int selectedIndex;
}
