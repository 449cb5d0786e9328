import java.io.IOException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

// 游戏入口: the server's address is the system property "server", e.g. socket://localhost:7000
public final class Tribe extends MIDlet {
    public static MainScreen mainScreen;

    protected final void startApp() throws MIDletStateChangeException {
        GameEngine.display = Display.getDisplay(this);
        InputForm form = new InputForm();
        // MicroEmulator's removeCommand fails on null, which InputForm.open passes before it has
        // made its commands; a placeholder that is never added is removed without effect.
        InputForm.okCommand = InputForm.backCommand = InputForm.emojiCommand = InputForm.bagCommand = InputForm.targetCommand = InputForm.regionCommand = InputForm.worldCommand = InputForm.guildCommand = InputForm.teamCommand = InputForm.campCommand = new Command("", Command.SCREEN, 1);
        mainScreen = new MainScreen(form);
        GameEngine.emojiScreen = new EmojiScreen(form);
        try {
            NetUtil.connection = new NetConnection(System.getProperty("server"));
        } catch (IOException e) {
            throw new MIDletStateChangeException("cannot reach the server: " + e);
        }
        MenuController.open(192, new String[] { "游戏账号<输入文字>", "游戏密码<输入文字>" });
        GameEngine.display.setCurrent(mainScreen);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }
}
