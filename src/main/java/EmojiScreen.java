import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

// 表情选择界面: 表情0 to 表情29, the tags that InputForm.expandMarkup takes
public final class EmojiScreen extends List implements CommandListener {
    private InputForm form;

    public EmojiScreen(InputForm form) {
        super("表情", List.IMPLICIT);
        this.form = form;
        for (int i = 0; i < 30; ++i)
            this.append("表情" + i, null);
        this.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        addTag(this.form, this.getString(this.getSelectedIndex()));
    }

    /**
     * Appends "[tag]" to the form's text, unless that would pass the field's limit, and shows the
     * form; the bag on MainScreen uses it too.
     */
    static void addTag(InputForm form, String tag) {
        TextField input = form.currentInput;
        String text = input.getString() + "[" + tag + "]";
        if (text.length() <= input.getMaxSize())
            input.setString(text);
        GameEngine.display.setCurrent(form);
    }
}
