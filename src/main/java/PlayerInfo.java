/*
 * Network message that fills itemId, slots, stats and label, or the static lists, depending on the
 * opcode. serialize writes itemId for 65, 131 and 67, with 67 adding stats[2]; it writes state for
 * 130, and a short itemId plus a constant 1 for 128. deserialize reads a single record for 65 and
 * 127 and rebuilds itemList for 130. For 126 it clears allItems and reads nested records, each led
 * by its own opcode byte.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

// 用户游戏信息类
public final class PlayerInfo implements NetMessage {

    public int itemId;
    public String label;
    public String name;
    public byte state;
    public int[] stats;
    public ItemStack[] slots;
    public static Vector allItems = new Vector();
    public static Vector itemList = new Vector();
    public static Vector registry = new Vector();
    public static Vector pendingUpdates = new Vector();

    public final void serialize(int opcode, DataOutputStream stream) throws Exception {
        if (opcode == 65) {
            stream.writeInt(this.itemId);
        }
        else if(opcode == 131){
            stream.writeInt(this.itemId);
        } else if (opcode == 67) {
            stream.writeInt(this.itemId);
            // stats needs at least three entries; deserialize for 65 allocates three but fills
            // only the first two.
            stream.writeInt(stats[2]);
        } else if (opcode == 130) {
            stream.writeByte(this.state);
        } else if (opcode == 128) {
            stream.writeShort(this.itemId);
            stream.writeByte(1);
        }
    }

    public final void deserialize(final int opcode, final DataInputStream stream) throws Exception {
        if (opcode == 65) {
            itemId = stream.readInt();
            slots = new ItemStack[1];
            slots[0] = ItemStack.read(stream);
            stats = new int[3];
            stats[0] = stream.readInt();
            stats[1] = stream.readInt();
            label = NetUtil.readString(stream);
            // Tip 233 shows only when the current screen's id is 233.
            if (Ui.current.id == 233) {

                Tips.show(233);
            }
        } else if (opcode == 130) {
            // The count is one unsigned byte. Each record becomes three slots: the first gets an
            // id and a prefixed name, and the next two are each read as name, amount, id.
            int itemCount = stream.read();
            itemList.removeAllElements();
            for (int i = 0; i < itemCount; ++i) {
                PlayerInfo playerInfo = new PlayerInfo();
                playerInfo.slots = new ItemStack[3];
                playerInfo.slots[0] = new ItemStack();
                playerInfo.slots[1] = new ItemStack();
                playerInfo.slots[2] = new ItemStack();
                playerInfo.slots[0].info = new ItemInfo();
                playerInfo.slots[1].info = new ItemInfo();
                playerInfo.slots[2].info = new ItemInfo();
                playerInfo.slots[0].info.id = stream.readInt();
                // The first slot's id doubles as this record's itemId, which equals compares.
                playerInfo.itemId = playerInfo.slots[0].info.id;
                playerInfo.slots[0].info.name = new StringBuffer().append("好汉的").append(NetUtil.readString(stream)).toString();
                // The name comes before amount and id in the stream, so it is held until the slot
                // is filled.
                String extra1 = NetUtil.readString(stream);
                playerInfo.slots[1].amount = stream.readByte();
                playerInfo.slots[1].info.id = stream.readInt();
                playerInfo.slots[1].info.name = extra1;
                String extra2 = NetUtil.readString(stream);
                playerInfo.slots[2].amount = stream.readByte();
                playerInfo.slots[2].info.id = stream.readInt();
                playerInfo.slots[2].info.name = extra2;
                itemList.addElement(playerInfo);
            }
        } else if (opcode == 127) {
            // 127 reads itemId as a short and appends this record to allItems with no duplicate
            // check.
            itemId = stream.readShort();
            int itemCount = stream.read();
            slots = new ItemStack[itemCount];
            for (int i = 0; i < itemCount; ++i)
                slots[i] = ItemStack.read(stream);
            allItems.addElement( this );
        } else if (opcode == 126) {
            allItems.removeAllElements();
            int numItems = stream.read();
            // Each nested record reads its opcode byte first. Records with 127 add themselves to
            // allItems; for other opcodes the new entry is not kept.
            for (int i = 0; i < numItems; ++i) {
                PlayerInfo entry = new PlayerInfo();
                entry.deserialize(stream.read(), stream);
            }
        }
    }

    /**
     * Only itemId is compared, so Vector lookups match records that share an id.
     */
    public final boolean equals(final Object other) {
        if (this == other)
            return true;
        if (other instanceof PlayerInfo)
            return ((PlayerInfo) other).itemId == itemId;
        return false;
    }
}
