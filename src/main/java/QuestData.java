/*
 * Network message for quest records, with a static registry and a TextView sized from the main
 * screen. For opcode 43, deserialize reads status, id and texts, then requirement and reward
 * tables whose presence depends on status. For status 4 or 10 it borrows texts from a registered
 * quest with the same id, and it then renders the details. updateState sets stage and map id, then
 * either sends opcode 42 or posts it and updates map markers at once; for an active quest the
 * markers are updated when the 42 reply arrives.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

// 游戏任务状态类
public final class QuestData implements NetMessage {

    public static Vector registry = new Vector(16);
    public short questId;
    public String name;
    public String description;
    public String objective;
    public short mapId;
    public boolean active = false;
    public short[] requiredIds;
    public String[] requiredNames;
    public int[] requiredCounts;
    public int[] requiredMax;
    public short[] rewardValues;
    public String[] rewardTexts;
    public byte[] rewardTypes;
    public byte[] rewardCounts;

    public byte status;
    public byte stage = 0;

    /**
     * Left edge at 10 and top at fontHeight + 16; height is screen height − 30 − 2·fontHeight, so
     * a 208-pixel screen with 12-pixel font gives 154.
     */
    public TextView view = new TextView(10, 9 + MainScreen.fontHeight + 7, MainScreen.width - 23, MainScreen.height - 18 - MainScreen.fontHeight * 2 + 2 - 14);

    // 展示详情
    private void showDetails() {
        // 描述
        this.view.setText(this.description);
        // An empty objective adds no target section.
        if (!this.objective.equals("")) {
            // 目标
            String info = new StringBuffer().append("目标\r\n").append(objective).toString();
            this.view.appendLine(info);
        }
        // 奖励
        showRewards();
    }

    // 展示目标
    public final void showRequirements() {
        // Statuses 6, 8 and 10 return early and leave the view unchanged.
        if (status == 6 || status == 8 || status == 10) {
            return;
        }
        this.view.setText(new StringBuffer().append("目标\r\n").append(objective).toString());

        // Each line is the name followed directly by count/max; for example, counts 3 and 10 end
        // in 3/10.
        for (int i = 0, l = requiredNames.length; i < l; ++i) {
            // 名字
            String reqInfo = new StringBuffer()
                    .append(requiredNames[i])
                    // 数量
                    .append(requiredCounts[i]).append(
                            "/").append(requiredMax[i]).toString();
            this.view.appendLine(reqInfo);
        }

        showRewards();
    }

    private void showDescription() {
        this.view.setText(this.description);
    }

    // 显示奖励
    private void showRewards() {
        // 奖励值为空
        if (rewardValues == null)
            return;
        // rewardValues stays null when deserialize skipped the reward table, so nothing is shown.
        view.appendLine("奖赏");
        for (int i = 0, c = rewardValues.length; i < c; ++i) {
            short value = rewardValues[i];
            String output;
            // Types 3 and 4 print the value as unsigned 16 bits, so −1 shows as 65535. Type 1
            // prints it signed along with rewardCounts, and other types print rewardTexts.
            if (rewardTypes[i] == 3)
                output = new StringBuffer().append("金钱: <数量").append(0xFFFF&rewardValues[i]).append(">")
                        .toString();
            else if (rewardTypes[i] == 1)
                output = new StringBuffer().append("<物品").append(value).append(
                        "数量").append(rewardCounts[i]).append(">").toString();
            else if((rewardTypes[i])==4){
                output=new StringBuffer().append("经验: <数量").append(0xFFFF&rewardValues[i]).append(">").toString();
            }
            else
                output = rewardTexts[i];
            this.view.appendLine(output);
        }

    }

    public static QuestData findById(final short id) {
        QuestData probe = new QuestData();
        probe.questId = id;
        // Works because equals compares questId only, so a probe carrying just the id matches.
        int idx = registry.indexOf(probe);
        if (idx != -1)
            return (QuestData) registry.elementAt(idx);
        return null;
    }

    public final boolean equals(final Object other) {
        if (this == other)
            return true;
        if (other instanceof QuestData)
            return ((QuestData) other).questId == questId;
        return false;
    }

    // 更新任务阶段
    public static void updateState(QuestData npcTask, int state,
                                   short zoneId) {
        npcTask.mapId = zoneId;
        // The stage is cut to a byte; serialize writes it for opcode 42.
        npcTask.stage = (byte) state;
        // An active quest sends 42 and updates markers when the reply arrives; an inactive one
        // posts 42 and updates markers at once.
        if (npcTask.active) {
            NetUtil.connection.send(npcTask, 42);
        } else {
            NetUtil.connection.post(npcTask, 42);
            npcTask.updateNpcTask(npcTask.stage);
        }
    }

    public static void sendDelete(QuestData npcTask) {
        NetUtil.connection.send(npcTask, 35);
    }

    // 按阶段更新地图上对应任务标记的状态
    private void updateNpcTask(final byte state) {
        QuestData task;
        // Stage 0 turns status 10 into 1 without touching the map. Otherwise it removes the
        // quest's marker and sets the marker quest's status to 9 if it was 7, else 1.
        if (state == 0) {
            if (status == 10) {
                status = 1;
                return;
            }
            MapZone mapZone = World.findMap(mapId);
            if (mapZone == null)
                return;

            // Markers are Object pairs of a Byte kind and a payload, and kind 0 carries a
            // QuestData. The break after removeElementAt stops the loop before it runs on with the
            // stale size s.
            for (int i = 0, s = mapZone.markers.size(); i < s; ++i) {
                Object[] array = (Object[]) mapZone.markers.elementAt(i);
                if (((Byte) array[0]).byteValue() == 0) {
                    task = (QuestData) array[1];
                    if (task.questId == this.questId) {
                        task.status = task.status == 7 ? (byte) 9 : (byte) 1;
                        mapZone.markers.removeElementAt(i);
                        mapZone.refresh();
                        break;
                    }
                }
            }
        }
        else if (state == 1) {
            // Stage 1 drops this quest from the registry, matched by id, and removes its marker,
            // setting status 9 if it was 8, else 2.
            if (registry.indexOf(this) != -1) {
                registry.removeElement(this);
            }

            MapZone mapZone = World.findMap(mapId);
            if (mapZone == null)
                return;

            for (int i = 0, s = mapZone.markers.size(); i < s; ++i) {
                Object[] array = (Object[]) mapZone.markers.elementAt(i);
                if (((Byte) array[0]).byteValue() == 0) {
                    task = (QuestData) array[1];
                    if (task.questId == this.questId) {
                        task.status = task.status == 8 ? (byte) 9 : (byte) 2;
                        mapZone.markers.removeElementAt(i);
                        mapZone.refresh();
                        break;

                    }
                }
            }
        }
    }

    public final void serialize(final int opcode, final DataOutputStream stream)
            throws Exception {
        if (opcode == 42) {
            stream.writeByte(stage);
            // Writing stage 1 also puts the plain description into the view.
            if (stage == 1)
                showDescription();
        }
        // Opcode 43 writes no id; every other opcode, 42 and 35 included, ends with the quest id.
        if (opcode != 43)
            stream.writeShort(questId);
    }

    public final void deserialize(final int opcode, final DataInputStream stream) throws Exception {
        // Any read error is swallowed, keeping the fields read so far and skipping the display.
        try {

            if (opcode == 43) {
                // 任务状态
                this.status = stream.readByte();
                // 全局任务id
                this.questId = stream.readShort();
                // 任务名称
                this.name = NetUtil.readString(stream);
                // 任务描述介绍
                this.description = NetUtil.readString(stream);
                // 任务目标
                this.objective = NetUtil.readString(stream);

                // 任务需求表
                if (this.status == 1 || this.status == 2) {
                    // Counts are unsigned bytes, so up to 255 requirements, each with a count and
                    // maximum from 0 to 255.
                    int itemCount = 0xFF & stream.readByte();
                    this.requiredIds = new short[itemCount];
                    this.requiredNames = new String[itemCount];
                    this.requiredCounts = new int[itemCount];
                    this.requiredMax = new int[itemCount];
                    for (int i = 0; i < itemCount; ++i) {
                        this.requiredIds[i] = stream.readShort();
                        this.requiredNames[i] = NetUtil.readString(stream);
                        this.requiredCounts[i] = (0xFF & stream.readByte());
                        this.requiredMax[i] = (0xFF & stream.readByte());
                    }
                }
                // 奖励表
                if (this.status != 4 && this.status != 5 && status != 8
                        && status != 10 && status != 6) {
                    // 奖励项数
                    int rewardCount = 0xFF & stream.readByte();

                    // Rewards are read for every status except 4, 5, 6, 8 and 10; for those
                    // statuses the arrays keep their old values, which are null on a new object.
                    this.rewardValues = new short[rewardCount];
                    this.rewardTexts = new String[rewardCount];
                    this.rewardTypes = new byte[rewardCount];
                    this.rewardCounts = new byte[rewardCount];

                    for (int i = 0; i < rewardCount; ++i) {
                        // Fields are read in the order value, text, type, count; showRewards picks
                        // which to display by type.
                        this.rewardValues[i] = stream.readShort();
                        this.rewardTexts[i] = NetUtil.readString(stream);
                        // 奖励类型
                        this.rewardTypes[i] = stream.readByte();
                        this.rewardCounts[i] = stream.readByte();
                    }
                }
                // 从已登记的同id任务中补全信息
                if (status == 4 || status == 10) {
                    // Texts come from the first registered quest with the same id. Status 4 also
                    // takes that quest's status, while 10 keeps its own.
                    QuestData task;
                    for (int i = 0; i < registry.size(); ++i)
                        if ((task = (QuestData) registry.elementAt(i)).questId == questId) {

                            name = task.name;
                            description = task.description;
                            objective = task.objective;
                            if (status != 10) {
                                status = task.status;
                            }

                            break;
                        }

                }

                // 任务详情
                this.showDetails();
            } else if (opcode == 42 && this.active)
                updateNpcTask(stage);
        } catch (Exception ignored) {
        }
    }
}
