// 文本显示区域
public final class TextView {
    public int x;
    public int y;
    public int width;
    public int height;
    public String text = "";

    /**
     * The bounds are only stored; nothing in this class draws or clips the text.
     */
    public TextView(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void appendLine(String line) {
        // CR LF goes before the line, so appending to empty text starts with a blank line.
        this.text = this.text + "\r\n" + line;
    }
}
