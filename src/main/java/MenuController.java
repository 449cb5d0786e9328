/*
 * Keeps the menu stack and sends the values entered in menus. open builds a Ui whose parent is the
 * current menu, with lines from a String[] and, for menu 198, one line per bag item; close returns
 * to the parent. Both go through show, which sets the three current-menu statics and rebuilds
 * GameData.inputFields from the lines containing "<输入". submit gathers the GameData strings that
 * belong to a menu id and sends them after that id.
 */
import java.util.Vector;

// 菜单控制
public final class MenuController {

    public static void open(int id, Object data) {
        Ui menu = new Ui();
        menu.id = id;
        menu.data = data;
        // The chain that close walks back up.
        menu.parent = Ui.current;
        if (data instanceof String[]) {
            String[] lines = (String[]) data;
            for (int i = 0; i < lines.length; ++i)
                menu.lines.addElement(lines[i]);
        }
        // Item lines come after any lines from data; MainScreen reads the cursor as the item's
        // index.
        if (id == 198) {
            // 包裹: one line an item, shown by its icon.
            for (int i = 0; i < ItemTemplate.allItems.size(); ++i)
                menu.lines.addElement("<图片" + ((Item) ItemTemplate.allItems.elementAt(i)).template.iconId + ">");
        }
        show(menu);
    }

    public static void close() {
        show(Ui.current.parent);
    }

    private static void show(Ui menu) {
        Ui.current = menu;
        GameData.currentMenu = menu;
        GameView.activeMenu = menu;
        GameData.inputFields = new Vector();
        for (int i = 0; i < menu.lines.size(); ++i)
            if (((String) menu.lines.elementAt(i)).indexOf("<输入") != -1)
                GameData.inputFields.addElement(new Object[] { new Integer(GameData.inputFields.size()), new Integer(i) });
    }

    /**
     * Sends the menu id, then the values that InputForm stores for the menu, with the menu id as
     * the type.
     */
    public static void submit(int id) {
        Object[] values;
        switch (id) {
            case 18:
                values = new Object[] { GameData.cardNumber, GameData.verifyCode };
                break;
            case 103:
                values = new Object[] { GameData.priceText, GameData.amountText };
                break;
            case 233:
            case 139:
                values = new Object[] { GameData.inputText };
                break;
            case 236:
                values = new Object[] { GameData.amountText };
                break;
            case 35:
                values = new Object[] { GameData.priceText };
                break;
            case 237:
                values = new Object[] { GameData.mailText };
                break;
            case 152:
                values = new Object[] { GameData.postTitle, GameData.postText };
                break;
            case 196:
                values = new Object[] { GameData.verifyCode };
                break;
            case 243:
                values = new Object[] { GameData.payAmounts[0] };
                break;
            case 191:
                // The choice depends on how many input lines the current menu has: 4 adds nickname
                // and phone, 3 adds phone only, and any other count sends account and password.
                if (GameData.inputFields.size() == 4)
                    values = new Object[] { GameData.account, GameData.password, GameData.nickname, GameData.phoneNumber };
                else if (GameData.inputFields.size() == 3)
                    values = new Object[] { GameData.account, GameData.password, GameData.phoneNumber };
                else
                    values = new Object[] { GameData.account, GameData.password };
                break;
            case 192:
                values = new Object[] { GameData.account, GameData.password };
                break;
            case 205:
                // Here pending must be an Integer from 0 to 3; while the bag is open it holds the
                // InputForm, and this cast would throw ClassCastException.
                values = new Object[] { GameData.pending, GameData.comboNames[((Integer) GameData.pending).intValue()] };
                break;
            case 208:
                values = new Object[] { GameData.oldPassword, GameData.newPassword, GameData.confirmPassword };
                break;
            case 246:
                values = new Object[] { GameData.oldPassword };
                break;
            case 245:
                values = new Object[] { GameData.newPassword, GameData.confirmPassword };
                break;
            case 197:
                values = new Object[] { GameData.cardNumber, GameData.cardPassword };
                break;
            default:
                // An unknown id sends the id alone.
                values = new Object[0];
        }
        // The id goes first; e.g. submit(192) with account "a" and password "b" sends 192, "a",
        // "b" as type 192.
        Object[] packet = new Object[values.length + 1];
        packet[0] = new Integer(id);
        System.arraycopy(values, 0, packet, 1, values.length);
        GameEngine.send(packet, id);
    }
}
