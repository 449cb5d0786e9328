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
        TextField input = this.form.currentInput;
        String text = input.getString() + "[" + this.getString(this.getSelectedIndex()) + "]";
        // A tag that would pass the field's limit is left out.
        if (text.length() <= input.getMaxSize())
            input.setString(text);
        GameEngine.display.setCurrent(this.form);
    }
}
