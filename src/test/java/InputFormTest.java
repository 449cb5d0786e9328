/*
 * Exercises the text input form through the game's menus, checking the title, length limit, input
 * mode and command set each menu's field gets. It also checks how OK writes the entry back into
 * the active menu or sends it, and how the back, emoji and bag commands move between screens. One
 * InputForm is created in the first setup and kept in a static field, so every test reopens that
 * same form with InputForm.open. Setup and teardown put back the menu stack and the static prompt
 * and chat state that tests change.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class InputFormTest {
    /**
     * Shared by all tests; only the first setup reaches it by pressing FIRE on the main screen,
     * and later tests reuse it.
     */
    static InputForm form;
    /**
     * Menu current before the test, so teardown can close menus back down to it.
     */
    Ui start;

    @Before
    public void startGame() throws Exception {
        Harness.serve();
        start = Ui.current;
        if (form == null) {
            Tribe.mainScreen.keyPressed(Tribe.mainScreen.getKeyCode(Canvas.FIRE));
            form = Harness.shown(InputForm.class);
        }
        // Two items with icons 42 and 43 back the bag list and the item tags: index 0 expands to
        // <图片42> in chat and is listed first in the bag menu.
        ItemTemplate.allItems.removeAllElements();
        for (int icon = 42; icon <= 43; ++icon) {
            Item item = new Item();
            item.template = new ItemTemplate();
            item.template.iconId = icon;
            ItemTemplate.allItems.addElement(item);
        }
    }

    @After
    public void backToStart() {
        // Closes every menu the test opened; without this the next test's start menu would not
        // match.
        while (Ui.current != start)
            MenuController.close();
        // These flags and the chat target are static, so leaving them set would change the title
        // and commands of later opens.
        GameEngine.promptMode = GameEngine.textPrompt = false;
        GameData.chatTarget = null;
    }

    /**
     * Opens the menu with its line data, then points the shared form at that menu's field number.
     */
    static InputForm open(int menu, Object data, int field) {
        MenuController.open(menu, data);
        InputForm.open(field, form);
        return form;
    }

    static void press(Command command) {
        form.commandAction(command, form);
    }

    /**
     * Reads the form's commands in order through the non-public getCommands of Displayable,
     * reached by reflection, and collects their labels.
     */
    static List<String> labels() throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        List<String> labels = new ArrayList<String>();
        for (Object command : (Vector) commands.invoke(form))
            labels.add(((Command) command).getLabel());
        return labels;
    }

    @Test
    public void openPicksTitleLengthModeAndDefault() throws Exception {
        GameData.account = "bob";
        // Login menu: its title, a 16-character limit and the stored account as default, with only
        // OK and back offered.
        open(192, new String[] { "<输入文字>", "<输入文字>" }, 0);
        assertEquals("游戏账号", form.getTitle());
        assertEquals(16, form.currentInput.getMaxSize());
        assertEquals("bob", form.currentInput.getString());
        assertEquals(Arrays.asList("确定", "返回"), labels());
        // Field 2 of menu 191 has a 5-character limit.
        open(191, new String[] { "<输入>", "<输入>", "<输入>", "<输入>" }, 2);
        assertEquals("昵称", form.getTitle());
        assertEquals(5, form.currentInput.getMaxSize());
        // With menu 134 open, menu 139's key field uses the shared numeric input with a
        // 1-character limit, keeping only the digit 5 from the stored text; for the guild-name
        // label the stored text is not used as default.
        MenuController.open(134, null);
        GameData.inputText = "5键";
        open(139, new Object[] { null, "按键：" }, 0);
        assertEquals(1, form.currentInput.getMaxSize());
        assertEquals("5", form.currentInput.getString());
        assertSame(InputForm.numberInput, form.currentInput);
        GameData.inputText = "12345678";
        open(139, new Object[] { null, "帮会名称：" }, 0);
        assertEquals("", form.currentInput.getString());
        // Prompt mode with a text prompt overrides the menu, giving the verification-code title
        // and an 8-character limit.
        GameEngine.promptMode = GameEngine.textPrompt = true;
        InputForm.open(0, form);
        assertEquals("输入验证码", form.getTitle());
        assertEquals(8, form.currentInput.getMaxSize());
    }

    @Test
    public void okRewritesTheActiveMenusLines() throws Exception {
        GameView.selectedItem = new Item();
        GameView.selectedItem.template = new ItemTemplate();
        // Menu 98 writes the entered price into its last line's number tag, 0 becoming 250.
        open(98, new String[] { "价格", "<输入数字0>" }, 0).currentInput.setString("250");
        press(InputForm.okCommand);
        assertEquals("<输入数字250>", GameView.activeMenu.lines.lastElement());
        // Menu 41 caps the entry at the item's count: 12 is written back as 5.
        Item limit = new Item();
        limit.count = 5;
        open(41, new Object[] { null, limit }, 0);
        GameView.activeMenu.lines.addElement("<输入数字1>");
        form.currentInput.setString("12");
        press(InputForm.okCommand);
        assertEquals("<输入数字5>", GameView.activeMenu.lines.lastElement());
        open(131, new String[] { "<输入数字1000>", "<输入数字1>" }, 0).currentInput.setString("500");
        press(InputForm.okCommand);
        InputForm.open(1, form);
        form.currentInput.setString("0");
        press(InputForm.okCommand);
        assertEquals(Arrays.asList("<输入数字1000>", "<输入数字1>"), GameView.activeMenu.lines);
        InputForm.open(0, form);
        form.currentInput.setString("999999");
        press(InputForm.okCommand);
        InputForm.open(0, form);
        form.currentInput.setString("");
        press(InputForm.okCommand);
        assertEquals("<输入数字150000>", GameView.activeMenu.lines.elementAt(0));
        assertSame(form, Harness.shown(InputForm.class));
    }

    @Test
    public void okSendsGmmRenamesCombosAndAnswersPrompts() throws Exception {
        // Menu 48 sends the text prefixed with gmm to target -4 on frame 138.
        open(48, null, 0).currentInput.setString("hi");
        press(InputForm.okCommand);
        assertEquals(Harness.hex(-4, "gmmhi"), Harness.frame(138));
        // With pending set to 1, menu 205 stores the name in combo slot 1 and sends slot and name
        // on frame 205.
        GameData.pending = new Integer(1);
        open(205, null, 0).currentInput.setString("连斩");
        press(InputForm.okCommand);
        assertEquals("连斩", GameData.comboNames[1]);
        assertEquals(Harness.hex(205, 1, "连斩"), Harness.frame(205));
        Harness.shown(MainScreen.class);
        // With an image prompt, OK stores the entry in promptInput and fills the prompt menu's
        // first tag.
        GameEngine.promptMode = GameEngine.imagePrompt = true;
        GameEngine.promptMenu = new Ui();
        GameEngine.promptMenu.lines.addElement("<输入文字>");
        GameEngine.promptMenu.lines.addElement("确定");
        InputForm.open(0, form);
        form.currentInput.setString("x7");
        press(InputForm.okCommand);
        // Cleared by hand because teardown resets only promptMode and textPrompt.
        GameEngine.imagePrompt = false;
        assertEquals("x7", GameEngine.promptInput);
        assertEquals("<输入文字x7>", GameEngine.promptMenu.lines.firstElement());
    }

    @Test
    public void backReturnsAndClosesTheChatMenu() throws Exception {
        // Back from the login form returns to the main screen; back from chat menu 70 closes it,
        // leaving the menu that was current before it.
        open(192, new String[] { "<输入文字>" }, 0);
        Harness.shown(InputForm.class);
        press(InputForm.backCommand);
        Harness.shown(MainScreen.class);
        Ui menu = Ui.current;
        open(70, null, 0);
        press(InputForm.backCommand);
        assertSame(menu, Ui.current);
    }

    @Test
    public void chatOffersTheOpenChannelsAndSendsExpandedText() throws Exception {
        open(163, new String[] { "<输入文字>" }, 0);
        // With no chat target and no channel enabled, only emoji, bag and back are offered.
        assertEquals(Arrays.asList("表情", "包裹", "返回"), labels());
        GameData.chatTarget = new Player();
        GameData.chatTarget.id = 77;
        GameData.chatTarget.name = "小李";
        // A chat target adds a command named after the player, and these channel flags, the guild
        // id and the formed team add the channel commands before back.
        GameEngine.channelEnabled[6] = GameEngine.channelEnabled[7] = GameEngine.channelEnabled[8] = GameEngine.channelEnabled[9] = true;
        GameEngine.guildId = 1;
        Team.current.formed = true;
        InputForm.open(0, form);
        assertEquals(Arrays.asList("表情", "包裹", "小李", "区域频道", "世界频道", "帮会频道", "小队频道", "阵营频道", "返回"), labels());
        // Only the second world send is asserted on frame 138: [表情5] becomes <表情5>, [0] becomes
        // item 0's icon tag <图片42>, full-width brackets become spaces and <a> becomes [a]; the
        // active channel switches to the public one.
        form.currentInput.setString("[0]aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
        press(InputForm.worldCommand);
        form.currentInput.setString("[表情5][0]【x】<a>");
        press(InputForm.worldCommand);
        assertEquals(Harness.hex(-4, "<表情5><图片42> x [a]"), Harness.frame(138));
        assertEquals(GameData.publicChannel, GameData.activeChannel);
        InputForm.open(0, form);
        form.currentInput.setString("嗨");
        // The target command sends to player id 77 and switches to the private channel.
        press(InputForm.targetCommand);
        assertEquals(Harness.hex(77, "嗨"), Harness.frame(138));
        assertEquals(GameData.privateChannel, GameData.activeChannel);
        // Reset by hand, since teardown restores none of these.
        Team.current.formed = false;
        GameEngine.guildId = 0;
        Arrays.fill(GameEngine.channelEnabled, false);

        Ui menu = Ui.current;
        // With menu 69 beneath, OK in chat menu 70 sends to the current chat target and closes
        // back to the menu that was current.
        MenuController.open(69, null);
        open(70, null, 0).currentInput.setString("你好");
        press(InputForm.okCommand);
        assertEquals(Harness.hex(77, "你好"), Harness.frame(138));
        assertSame(menu, Ui.current);
    }

    @Test
    public void emojiAndBagPutTheirTagsIntoTheText() throws Exception {
        open(163, new String[] { "<输入文字>" }, 0).currentInput.setString("a");
        // Emoji entry 3 appends [表情3] and returns to the form.
        press(InputForm.emojiCommand);
        EmojiScreen emoji = Harness.shown(EmojiScreen.class);
        emoji.setSelectedIndex(3, true);
        emoji.commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, emoji);
        assertSame(form, Harness.shown(InputForm.class));
        // The bag opens menu 198 with one icon tag per item; DOWN then FIRE picks the second item,
        // appending [1] and returning to menu 163.
        press(InputForm.bagCommand);
        assertEquals(198, Ui.current.id);
        assertEquals(Arrays.asList("<图片42>", "<图片43>"), Ui.current.lines);
        Harness.shown(MainScreen.class);
        Tribe.mainScreen.keyPressed(Tribe.mainScreen.getKeyCode(Canvas.DOWN));
        Tribe.mainScreen.keyPressed(Tribe.mainScreen.getKeyCode(Canvas.FIRE));
        Harness.shown(InputForm.class);
        assertEquals("a[表情3][1]", form.currentInput.getString());
        assertEquals(163, Ui.current.id);
        // With a long text, choosing an emoji still returns to the form.
        form.currentInput.setString("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
        press(InputForm.emojiCommand);
        emoji.commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, emoji);
        assertSame(form, Harness.shown(InputForm.class));
    }
}
