import java.util.Vector;
import javax.microedition.lcdui.Image;

// 游戏数据
public final class GameData {
    /**
     * Object[] {Integer fieldId, Integer lineIndex} for each input line of the current menu.
     */
    public static Vector inputFields = new Vector();
    public static Ui currentMenu;
    public static String account = "";
    public static String password = "";
    public static String nickname = "";
    public static String phoneNumber = "";
    public static String verifyCode = "";
    public static String cardNumber = "";
    public static String cardPassword = "";
    public static String oldPassword = "";
    public static String newPassword = "";
    public static String confirmPassword = "";
    public static String amountText = "";
    public static String priceText = "";
    public static String mailText = "";
    public static String postTitle = "";
    public static String postText = "";
    public static String inputText = "";
    public static String[] payAmounts = { "" };
    public static String[] comboNames = { "", "", "", "" };
    /**
     * An Integer index into comboNames for menu 205, or the InputForm while the bag is open.
     */
    public static Object pending;
    public static Image captchaImage;
    public static Player chatTarget;
    public static int privateChannel = 0;
    public static int publicChannel = 1;
    public static int guildChannel = 2;
    public static int teamChannel = 3;
    public static int activeChannel;
}
