import java.util.Vector;

// 游戏菜单
public final class Ui {
    public static Ui current;
    public int id;
    public Ui parent;
    public Object data;
    /**
     * The menu's lines as Strings; a line holding "<输入" is an input line.
     */
    public Vector lines = new Vector();
    public int cursor;
    public int channel;
    public int offset;
}
