/*
 * Draws the current menu and the tip, and turns key presses into cursor moves or actions. paint
 * reads Ui.current and Tips.current on each repaint. keyPressed moves the cursor within the menu's
 * lines. With FIRE, in the bag opened from the chat form, it closes the bag and adds the cursor's
 * index as a tag; otherwise it opens InputForm for the input field on the cursor's line.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 游戏主界面: the current menu's lines with the cursor, and the tip on show
public final class MainScreen extends Canvas {
    public static int width;
    public static int height;
    public static int fontHeight;
    private InputForm form;

    public MainScreen(InputForm form) {
        this.form = form;
        // Stored statically at construction, so paint and other classes share this canvas's size.
        width = this.getWidth();
        height = this.getHeight();
        fontHeight = Font.getDefaultFont().getHeight();
    }

    protected final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);
        g.setColor(0);
        Ui menu = Ui.current;
        for (int i = 0; i < menu.lines.size(); ++i)
            g.drawString((i == menu.cursor ? "> " : "  ") + menu.lines.elementAt(i), 0, i * fontHeight, Graphics.TOP | Graphics.LEFT);
        if (Tips.current != 0)
            g.drawString("提示" + Tips.current, 0, height - fontHeight, Graphics.TOP | Graphics.LEFT);
    }

    protected final void keyPressed(int keyCode) {
        Ui menu = Ui.current;
        int action = this.getGameAction(keyCode);
        if (action == UP && menu.cursor > 0)
            menu.cursor--;
        else if (action == DOWN && menu.cursor < menu.lines.size() - 1)
            menu.cursor++;
        else if (action == FIRE && menu.id == 198 && GameData.pending == this.form) {
            // 包裹 chosen from the chat form: the item's index goes into its text.
            MenuController.close();
            // menu is a local, so the cursor is still read from the bag after close has made its
            // parent current.
            EmojiScreen.addTag(this.form, String.valueOf(menu.cursor));
        } else if (action == FIRE) {
            for (int i = 0; i < GameData.inputFields.size(); ++i) {
                Object[] field = (Object[]) GameData.inputFields.elementAt(i);
                if (((Integer) field[1]).intValue() == menu.cursor)
                    InputForm.open(((Integer) field[0]).intValue(), this.form);
            }
        }
        // Repaints after every key, including keys that change nothing.
        this.repaint();
    }
}
