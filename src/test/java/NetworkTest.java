/*
 * Sends mail, trade-info and quest requests through the client and checks both how scripted
 * replies are parsed into objects and static lists and the hex payload of each outgoing frame.
 * Replies are written as an opcode followed by typed fields: i: int, h: short, b: byte, s: UTF
 * string. Harness.await polls until a reply's effect shows, and Harness.frame returns the payload
 * sent for an opcode.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NetworkTest {
    @Test
    public void mailListsRequestsAndAccepts() throws Exception {
        // Two replies for opcode 48 answer the type 1 and type 2 list requests in that order,
        // followed by one 49 reply and two 51 replies.
        Harness.serve("48 b:2 i:501 i:7 s:阿牛 i:1001 b:2 i:30 s:换刀 b:0 i:502 i:8 s:阿花 i:1002 b:1 i:0 s: b:1",
                "48 b:1 i:601 i:9 s:老王 i:1003 b:5 i:10 s:x b:2", "49", "51", "51");
        // Loading the list resets the selection to 0.
        ListScreen.selectedIndex = 4;
        MailEntry.sendListRequest((byte) 1);
        Harness.await(() -> MailEntry.activeList.size() == 2);
        MailEntry first = (MailEntry) MailEntry.activeList.elementAt(0);
        assertEquals(501, first.recordId);
        assertEquals("阿牛", first.ownerName);
        assertEquals(1001, first.item.info.id);
        assertEquals(2, first.item.amount);
        assertEquals("换刀", first.note);
        assertEquals(0, ListScreen.selectedIndex);
        MailEntry.sendListRequest((byte) 2);
        Harness.await(() -> MailEntry.archiveList.size() == 1);
        // Each list request sends its type as a single byte.
        assertEquals("01", Harness.frame(48));
        assertEquals("02", Harness.frame(48));

        MailEntry.sendListRequest((byte) 3);
        MailEntry request = new MailEntry();
        request.entryId = 3;
        request.item = new ItemStack();
        request.item.info = new ItemInfo();
        request.item.info.id = 1001;
        request.item.amount = 2;
        request.quantity = 30;
        request.note = "n";
        request.kind = 1;
        request.sendRequest();
        // Payload: entryId 3 (00000003), item id 1001 (000003e9), amount 2 (02), quantity 30
        // (0000001e), note n as a UTF string with a 2-byte length (0001 6e), kind 1 (01).
        assertEquals("00000003" + "000003e9" + "02" + "0000001e" + "00016e" + "01", Harness.frame(49));
        assertTrue(Harness.printed.indexOf("frame 48") < 0);
        // The 49 reply adds a second archive entry and zeroes the request's quantity.
        Harness.await(() -> MailEntry.archiveList.size() == 2);
        assertEquals(0, request.quantity);

        MailEntry archived = (MailEntry) MailEntry.archiveList.elementAt(0);
        // Accepting the archived entry (record 601 from the second list reply) with response 3
        // sends 00000259 and 03 on frame 51, removes it and shows tip 118; accepting from the
        // active list shows 117.
        archived.response = 3;
        archived.sendAccept();
        Harness.await(() -> MailEntry.archiveList.size() == 1);
        assertEquals(118, Tips.current);
        first.sendAccept();
        Harness.await(() -> MailEntry.activeList.size() == 1);
        assertEquals(117, Tips.current);
        assertEquals("00000259" + "03", Harness.frame(51));
    }

    @Test
    public void tradeInfoRequestsAndReplies() throws Exception {
        Harness.serve("65 i:5 i:1001 b:1 i:10 i:20 s:好", "65 i:5 i:1001 b:1 i:11 i:21 s:坏",
                "130 b:1 i:7 s:张三 s:剑 b:1 i:2001 s:盾 b:2 i:2002",
                "126 b:2 b:127 h:5 b:1 i:1001 b:3 b:9");
        Tips.current = 0;
        // Tip 233 is set only while menu 233 is open; the second reply, after closing, leaves the
        // tip at 0.
        MenuController.open(233, null);
        PlayerInfo info = new PlayerInfo();
        info.itemId = 5;
        NetUtil.connection.send(info, 65);
        Harness.await(() -> "好".equals(info.label));
        assertEquals(20, info.stats[1]);
        assertEquals(233, Tips.current);
        assertEquals("00000005", Harness.frame(65));
        MenuController.close();
        Tips.current = 0;
        NetUtil.connection.send(info, 65);
        Harness.await(() -> "坏".equals(info.label));
        assertEquals(0, Tips.current);

        NetUtil.connection.send(info, 130);
        Harness.await(() -> PlayerInfo.itemList.size() == 1);
        PlayerInfo entry = (PlayerInfo) PlayerInfo.itemList.elementAt(0);
        assertEquals(7, entry.itemId);
        assertEquals("好汉的张三", entry.slots[0].info.name);
        assertEquals("盾", entry.slots[2].info.name);
        assertEquals(2002, entry.slots[2].info.id);

        NetUtil.connection.send(info, 126);
        Harness.await(() -> PlayerInfo.allItems.size() == 1);
        PlayerInfo group = (PlayerInfo) PlayerInfo.allItems.elementAt(0);
        assertEquals(5, group.itemId);
        assertEquals(3, group.slots[0].amount);

        // post sends without waiting for a reply: 67 carries itemId and stats[2] as ints, 128 a
        // short 1 and a byte 1, 131 the id as an int.
        info.itemId = 1;
        info.stats = new int[] { 0, 0, 7 };
        NetUtil.connection.post(info, 67);
        NetUtil.connection.post(info, 128);
        NetUtil.connection.post(info, 131);
        assertEquals("00000001" + "00000007", Harness.frame(67));
        assertEquals("0001" + "01", Harness.frame(128));
        assertEquals("00000001", Harness.frame(131));
    }

    /**
     * Builds a quest with status 3 whose description and objective are derived from its name.
     */
    static QuestData quest(int id, String name) {
        QuestData quest = new QuestData();
        quest.questId = (short) id;
        quest.name = name;
        quest.description = name + "述";
        quest.objective = name + "标";
        quest.status = 3;
        return quest;
    }

    @Test
    public void questRepliesFillTheTextView() throws Exception {
        Harness.serve("43 b:1 h:12 s:寻药 s:去山里 s:采草 b:1 h:88 s:草药 b:1 b:3 b:3 h:-1 s: b:3 b:0 h:88 s: b:1 b:2 h:120 s: b:4 b:0",
                "43 b:4 h:12 s:x s:y s:z", "43 b:10 h:12 s:x s:y s:z");
        // The registry holds quest 12 so that later replies for that id can take its data.
        QuestData.registry.removeAllElements();
        QuestData.registry.addElement(quest(12, "旧"));
        QuestData fresh = new QuestData();
        NetUtil.connection.send(fresh, 43);
        Harness.await(() -> "寻药".equals(fresh.name));
        assertEquals("草药", fresh.requiredNames[0]);
        assertEquals(3, fresh.requiredMax[0]);
        // The text joins description, objective and rewards with CRLF; the money field h:-1 shows
        // as 65535, so it is read as an unsigned short.
        assertEquals("去山里\r\n目标\r\n采草\r\n奖赏\r\n金钱: <数量65535>\r\n<物品88数量2>\r\n经验: <数量120>", fresh.view.text);

        QuestData copied = new QuestData();
        NetUtil.connection.send(copied, 43);
        // A reply whose first byte is 4 takes name, status 3 and text from registry quest 12; one
        // with 10 takes the name but keeps status 10.
        Harness.await(() -> "旧".equals(copied.name));
        assertEquals(3, copied.status);
        assertEquals("旧述\r\n目标\r\n旧标", copied.view.text);
        QuestData kept = new QuestData();
        NetUtil.connection.send(kept, 43);
        Harness.await(() -> "旧".equals(kept.name));
        assertEquals(10, kept.status);
    }

    @Test
    public void questStateDeleteAndLookup() throws Exception {
        Harness.serve("42", "42");
        QuestData.registry.removeAllElements();
        // Zone 3 holds one non-quest marker and two quest markers, for quests 12 and 13.
        MapZone zone = new MapZone();
        zone.id = 3;
        QuestData marked = quest(12, "甲");
        marked.status = 7;
        QuestData activeMarked = quest(13, "乙");
        zone.markers.addElement(new Object[] { new Byte((byte) 1), "npc" });
        zone.markers.addElement(new Object[] { new Byte((byte) 0), marked });
        zone.markers.addElement(new Object[] { new Byte((byte) 0), activeMarked });
        World.zones.addElement(zone);

        QuestData inactive = quest(12, "甲");
        // For a quest not in the registry, state 0 drops one marker at once, sets the marked
        // quest's status to 9 and sends state 0 and id 12 (000c).
        QuestData.updateState(inactive, 0, (short) 3);
        assertEquals(2, zone.markers.size());
        assertEquals(9, marked.status);
        assertEquals("00" + "000c", Harness.frame(42));

        QuestData active = quest(13, "乙");
        active.active = true;
        QuestData.registry.addElement(active);
        // For an active registry quest, the marker change waits for the 42 reply, which also sets
        // status 2 and removes the quest from the registry.
        QuestData.updateState(active, 1, (short) 3);
        Harness.await(() -> zone.markers.size() == 1);
        assertEquals(2, activeMarked.status);
        assertNull(QuestData.findById((short) 13));
        // Removed so the zone does not stay in the static world list.
        World.zones.removeElement(zone);

        QuestData.registry.addElement(inactive);
        assertSame(inactive, QuestData.findById((short) 12));
        QuestData.sendDelete(inactive);
        // Delete sends the quest id as a short on frame 35.
        assertEquals("000c", Harness.frame(35));
    }
}
