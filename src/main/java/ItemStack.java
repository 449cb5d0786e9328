import java.io.DataInputStream;
import java.io.IOException;

// 物品及数量
public final class ItemStack {
    public ItemInfo info;
    public byte amount;

    public static ItemStack read(DataInputStream stream) throws IOException {
        // The layout MailEntry writes for 49: item id, then amount.
        ItemStack stack = new ItemStack();
        stack.info = new ItemInfo();
        stack.info.id = stream.readInt();
        stack.amount = stream.readByte();
        return stack;
    }
}
