/*
 * Network message for item entries, with two static lists filled from server replies. Outgoing
 * messages go through NetUtil.connection.send: opcode 48 asks for a list, 49 submits an entry and
 * 51 answers one, and serialize writes the fields each opcode needs. deserialize handles the
 * matching replies. 48 rebuilds activeList or archiveList from the stream, 49 stores the sent
 * entry in archiveList, and 51 removes the entry from one list and shows a tip.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

// 游戏邮件实体类
public final class MailEntry implements NetMessage {
    /**
     * Filled by replies to requests with listType 1; archiveList serves type 2.
     */
    public static Vector activeList = new Vector(32);
    public static Vector archiveList = new Vector(32);
    public int entryId;
    public int recordId;
    public int ownerId;
    public String ownerName;
    public ItemStack item;
    public int quantity;
    public String note = "";
    public byte kind;
    /**
     * Chooses which list a 48 reply refills: 1 for activeList, 2 for archiveList.
     */
    public byte listType = 2;
    public byte response;

    /**
     * Only recordId is compared, so removeElement in deserialize finds a listed entry by its id.
     */
    public final boolean equals(final Object other) {
        if (this == other)
            return true;
        if (other instanceof MailEntry)
            return ((MailEntry) other).recordId == recordId;
        return false;
    }

    public final void sendAccept() {
        NetUtil.connection.send(this, 51);
    }

    public final void sendRequest() {
        NetUtil.connection.send(this, 49);
    }

    public static void sendListRequest(byte type) {
        MailEntry entry = new MailEntry();
        entry.listType = type;
        // Types other than 1 and 2 send nothing.
        if (type == 1 || type == 2)
            NetUtil.connection.send(entry, 48);
    }

    public final void serialize(final int opcode, final DataOutputStream stream)
            throws Exception {
        switch (opcode) {
            case 49:
                stream.writeInt(this.entryId);
                // item must be set before sending 49; its info id and amount are written.
                stream.writeInt(this.item.info.id);
                stream.writeByte(this.item.amount);
                stream.writeInt(this.quantity);
                NetUtil.writeString(stream, this.note);
                stream.writeByte(this.kind);
                break;
            case 48:
                stream.writeByte(this.listType);
                break;
            case 51:
                stream.writeInt(this.recordId);
                stream.writeByte(this.response);
                break;
        }
    }

    public final void deserialize(final int opcode, final DataInputStream stream)
            throws Exception {
        if (opcode == 48) {
            Vector list = null;
            if (this.listType == 1) {
                list = activeList;
                ListScreen.selectedIndex = 0;
            } else if (this.listType == 2)
                list = archiveList;
            list.removeAllElements();
            // The count is one unsigned byte, so at most 255 entries; −1 at the end of the stream
            // reads none.
            int count = stream.read();
            for (int i = 0; i < count; ++i) {
                MailEntry mail = new MailEntry();
                mail.recordId = stream.readInt();
                mail.ownerId = stream.readInt();
                mail.ownerName = NetUtil.readString(stream);
                mail.item = ItemStack.read(stream);
                mail.quantity = stream.readInt();
                mail.note = NetUtil.readString(stream);
                mail.kind = stream.readByte();
                list.addElement(mail);
            }
        } else if (opcode == 49) {
            // The sent entry itself joins archiveList, and its quantity is reset to 0.
            archiveList.addElement(this);
            this.quantity = 0;
        } else if (opcode == 51) {
            int tip = 117;
            // Response 3 removes the entry from archiveList and shows tip 118; any other response
            // removes it from activeList with tip 117.
            if (this.response == 3) {
                archiveList.removeElement(this);
                tip = 118;
            } else
                activeList.removeElement(this);
            Tips.show(tip);
        }
    }
}
