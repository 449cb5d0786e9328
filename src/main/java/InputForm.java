/*
 * Shows a single text-entry screen for one input slot of the current game menu, then writes the
 * player's entry back into shared game state when a command is chosen. open copies the slot ids
 * and line indexes from GameData.inputFields and picks a title, length limit, input mode and
 * default text from the current menu id. It then reuses one of two shared TextFields, rebuilds the
 * command set and makes the form current. commandAction reads the same static fieldIds,
 * itemIndexes and currentFieldId, so it relies on open having run for the same menu. It stores the
 * text, submits the menu or sends chat, and returns to the main screen; expandMarkup and
 * checkChatContent prepare chat text before sendChat transmits it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class InputForm
  extends Form
  implements CommandListener
{
  /**
   * Slot ids copied in order from GameData.inputFields and rebuilt on every open call; the fieldId
   * passed to open is compared against them to tell which slot is being edited.
   */
  public static int[] fieldIds;
  /**
   * Second element of each inputFields entry; for menus 131 and 132, commandAction uses it as the
   * index of the menu line to overwrite with the new value.
   */
  public static int[] itemIndexes;
  /**
   * Holds the fieldId given to the latest open call; commandAction matches it against fieldIds.
   */
  public static int currentFieldId = 0;
  

  /**
   * Commands are static and recreated on each open, which first removes the previous instances so
   * commands from an earlier menu do not stay on the shared form.
   */
  public static Command okCommand;
  public static Command backCommand;
  public static Command emojiCommand;
  public static Command bagCommand;
  public static Command targetCommand;
  public static Command regionCommand;
  public static Command worldCommand;
  public static Command guildCommand;
  public static Command teamCommand;
  public static Command campCommand;
  /**
   * Two shared fields, one for free text and one for numbers; open picks
   * one per call and overwrites its size and content each time.
   */
  public static TextField plainInput = new TextField("", "", 50, TextField.ANY);
  public static TextField numberInput = new TextField("", "", 50, TextField.NUMERIC);
  /**
   * Whichever shared field the last open call appended; commandAction reads the entered text from
   * it.
   */
  public TextField currentInput;
  
  /**
   * Defaults are free text, 50 characters, a generic title and empty text. A text or image prompt
   * in prompt mode replaces these with an 8-character limit and skips the per-menu switch, and
   * menus not listed in the switch keep the defaults.
   */
  public static void open(int fieldId, InputForm form)
  {
    String defaultText = "";
    String title = "信息编辑";
    String okLabel = "确定";
    int maxSize = 50;
    int inputMode = TextField.ANY;
    // Both arrays are sized from inputFields; cases that read fieldIds[1], [2] or [3] need at
    // least that many entries or the read throws ArrayIndexOutOfBoundsException.
    fieldIds = new int[GameData.inputFields.size()];
    itemIndexes = new int[GameData.inputFields.size()];
    for (int k = 0; k < fieldIds.length; k++)
    {
      // Each entry must be an Object[] whose first two elements are Integers, field id then line
      // index; any other shape fails these casts.
      Object[] entry = (Object[])GameData.inputFields.elementAt(k);
      fieldIds[k] = ((Integer)entry[0]).intValue();
      itemIndexes[k] = ((Integer)entry[1]).intValue();
    }
    if (GameEngine.promptMode && (GameEngine.textPrompt || GameEngine.imagePrompt))
    {
      title = "输入验证码";
      maxSize = 8;
    }
    else
    {
      // Each case sets only what differs from the defaults, so a fieldId matching no branch keeps
      // them; for example, a third field on menu 18 gets 50 free-text characters.
      switch (GameData.currentMenu.id)
      {
      case 18: 
        if (fieldId == fieldIds[0])
        {
          maxSize = 2;
          title = "输入等级";
          inputMode = TextField.NUMERIC;
        }
        else if (fieldId == fieldIds[1])
        {
          title = "输入物品名称";
        }
        break;
      case 70: 
      case 163: 
        // The 40-character limit here equals the length that sendChat accepts after markup
        // expansion.
        maxSize = 40;
        break;
      case 103: 
        maxSize = 8;
        inputMode = TextField.NUMERIC;
        if (fieldId == fieldIds[0])
        {
          title = "输入起拍价(总价)";
        }
        else if (fieldId == fieldIds[1])
        {
          title = "输入一口价(总价)";
        }
        break;
      case 236: 
        if (fieldId == fieldIds[0])
        {
          maxSize = 8;
          title = "赠送金钱";
          inputMode = TextField.NUMERIC;
          if (GameData.amountText != "") {
            defaultText = GameData.amountText;
          }
        }
        break;
      case 35: 
        if (fieldId == fieldIds[0])
        {
          maxSize = 8;
          title = "付款收货";
          inputMode = TextField.NUMERIC;
          if (GameData.priceText != "") {
            defaultText = GameData.priceText;
          }
        }
        break;
      case 237: 
        if (fieldId == fieldIds[0])
        {
          title = "邮件内容";
          if (GameData.mailText != "") {
            defaultText = GameData.mailText;
          }
        }
        break;
      case 152: 
        if (fieldId == fieldIds[0])
        {
          title = "标题";
          defaultText = GameData.postTitle;
          maxSize = 16;
        }
        else if (fieldId == fieldIds[1])
        {
          title = "发布信息";
          defaultText = GameData.postText;
        }
        break;
      case 194: 
        title = "昵称";
        maxSize = 5;
        defaultText = GameData.nickname;
        break;
      case 196: 
        title = "验证码";
        defaultText = GameData.verifyCode;
        break;
      case 191: 
      case 192: 
        if (fieldId == fieldIds[0])
        {
          maxSize = 16;
          title = "游戏账号";
          defaultText = GameData.account;
        }
        else if (fieldId == fieldIds[1])
        {
          maxSize = 16;
          title = "游戏密码";
          defaultText = GameData.password;
        }
        // Only menu 191 has extra slots. With three fields the third is an 11-digit numeric phone
        // field; with four, the third is a 5-character nickname and the fourth the phone field.
        // Menu 192 stops at account and password.
        if (GameData.currentMenu.id == 191) {
          if (GameData.inputFields.size() == 3)
          {
            if (fieldId == fieldIds[2])
            {
              maxSize = 11;
              inputMode = TextField.NUMERIC;
              title = "手机号码";
              defaultText = GameData.phoneNumber;
            }
          }
          else if (GameData.inputFields.size() == 4) {
            if (fieldId == fieldIds[2])
            {
              title = "昵称";
              maxSize = 5;
              defaultText = GameData.nickname;
            }
            else if (fieldId == fieldIds[3])
            {
              maxSize = 11;
              inputMode = TextField.NUMERIC;
              title = "手机号码";
              defaultText = GameData.phoneNumber;
            }
          }
        }
        break;
      case 243: 
        title = "支付金钱";
        maxSize = 8;
        inputMode = TextField.NUMERIC;
        // payAmounts[0] must be non-null here, since equals is called on it.
        if (!GameData.payAmounts[0].equals("")) {
          defaultText = GameData.payAmounts[0];
        }
        break;
      case 139: 
        // Takes the title from element 1 of the menu's data array. Under parent menu 134 the field
        // shrinks to one digit and the default is cut to its first character, so a stored "5键"
        // shows as "5"; commandAction appends "键" back.
        Object[] menuData = (Object[])GameData.currentMenu.data;
        title = (String)menuData[1];
        defaultText = GameData.inputText;
        if (GameData.currentMenu.parent.id == 134)
        {
          if (defaultText.length() > 0) {
            defaultText = defaultText.substring(0, 1);
          }
          maxSize = 1;
          inputMode = TextField.NUMERIC;
        }
        else if (title.equals("帮会名称：")) {
          maxSize = 5;
        }
        break;
      case 98: 
        title = "输入价格";
        maxSize = 8;
        inputMode = TextField.NUMERIC;
        break;
      case 233: 
        title = "输入竞标价(总价)";
        maxSize = 8;
        inputMode = TextField.NUMERIC;
        break;
      case 197: 
        if (fieldId == fieldIds[0])
        {
          title = "序列号/卡号";
          defaultText = GameData.cardNumber;
        }
        else if (fieldId == fieldIds[1])
        {
          title = "充值卡密码";
          defaultText = GameData.cardPassword;
        }
        break;
      case 131: 
      case 132: 
        if (fieldId == fieldIds[0])
        {
          title = "输入数字";
          maxSize = 6;
          inputMode = TextField.NUMERIC;
        }
        else if (fieldId == fieldIds[1])
        {
          title = "输入数字";
          maxSize = 2;
          inputMode = TextField.NUMERIC;
        }
        break;
      case 48: 
        title = "帮会信息";
        break;
      case 208: 
        maxSize = 16;
        if (fieldId == fieldIds[0])
        {
          title = "输入旧密码";
          defaultText = GameData.oldPassword;
        }
        else if (fieldId == fieldIds[1])
        {
          title = "输入新密码";
          defaultText = GameData.newPassword;
        }
        else if (fieldId == fieldIds[2])
        {
          title = "输入新密码";
          defaultText = GameData.confirmPassword;
        }
        break;
      case 246: 
        maxSize = 16;
        if (fieldId == fieldIds[0])
        {
          title = "输入旧密码";
          defaultText = GameData.oldPassword;
        }
        break;
      case 245: 
        maxSize = 16;
        if (fieldId == fieldIds[0])
        {
          title = "输入新密码";
          defaultText = GameData.newPassword;
        }
        else if (fieldId == fieldIds[1])
        {
          title = "输入新密码";
          defaultText = GameData.confirmPassword;
        }
        break;
      case 205: 
        title = "设置连续技名称";
        maxSize = 4;
        // GameData.pending must hold an Integer index into comboNames at this point; commandAction
        // reads the same index to store the new name.
        int comboIndex = ((Integer)GameData.pending).intValue();
        defaultText = GameData.comboNames[comboIndex];
        break;
      case 41: 
      case 43: 
      case 93: 
      case 96: 
      case 97: 
        title = "输入数字";
        maxSize = 2;
        inputMode = TextField.NUMERIC;
      }
    }
    form.setTitle(title);
    // Removal compares object references, so only the instances created by the previous open call
    // are taken off.
    form.removeCommand(okCommand);
    form.removeCommand(backCommand);
    form.removeCommand(emojiCommand);
    form.removeCommand(bagCommand);
    form.removeCommand(targetCommand);
    form.removeCommand(regionCommand);
    form.removeCommand(worldCommand);
    form.removeCommand(guildCommand);
    form.removeCommand(teamCommand);
    form.removeCommand(campCommand);
    // Clears the previous field and any captcha image before the newly chosen field is appended,
    // so the form holds at most one text field.
    form.deleteAll();
    form.currentInput = inputMode == TextField.NUMERIC ? numberInput : plainInput;
    form.append(form.currentInput);
  //边界/限制输入长度
    form.currentInput.setMaxSize(maxSize);
  //显示默认输入内容  
    // Another prompt's text that does not fit this field leaves it empty.
    try {
      form.currentInput.setString(defaultText);
    } catch (IllegalArgumentException e) {
      form.currentInput.setString("");
    }
    currentFieldId = fieldId;
    // In prompt mode only OK and Back are offered, and the captcha image goes below the field when
    // an image prompt is active and the image is loaded.
    if (GameEngine.promptMode)
    {
      okCommand = new Command(okLabel, Command.OK, 1);
      form.addCommand(okCommand);
      if (GameEngine.imagePrompt && GameData.captchaImage != null) {
        form.append(GameData.captchaImage);
      }
    }
    else
    {
      // Menu 163 gets no OK command, so text is sent only through the channel commands. Each of
      // these is added only when its condition holds: a chat target is set, a channel flag is
      // enabled, a guild id is non-zero, or the team is formed.
      if (GameData.currentMenu.id == 163)
      {
        emojiCommand = new Command("表情", Command.SCREEN, 1);
        bagCommand = new Command("包裹", Command.SCREEN, 1);
        form.addCommand(emojiCommand);
        form.addCommand(bagCommand);
        if (GameData.chatTarget != null)
        {
          targetCommand = new Command(GameData.chatTarget.name, Command.SCREEN, 1);
          form.addCommand(targetCommand);
        }
        if (GameEngine.channelEnabled[6])
        {
          regionCommand = new Command("区域频道", Command.SCREEN, 1);
          form.addCommand(regionCommand);
        }
        if (GameEngine.channelEnabled[7])
        {
          worldCommand = new Command("世界频道", Command.SCREEN, 1);
          form.addCommand(worldCommand);
        }
        if (GameEngine.guildId != 0 && GameEngine.channelEnabled[8])
        {
          guildCommand = new Command("帮会频道", Command.SCREEN, 1);
          form.addCommand(guildCommand);
        }
        if (Team.current.formed)
        {
          teamCommand = new Command("小队频道", Command.SCREEN, 1);
          form.addCommand(teamCommand);
        }
        if (GameEngine.channelEnabled[9]) {
          campCommand = new Command("阵营频道", Command.SCREEN, 1);
          form.addCommand(campCommand);
        }
      }
      else if (GameData.currentMenu.id == 70)
      {
        emojiCommand = new Command("表情", Command.SCREEN, 1);
        bagCommand = new Command("包裹", Command.SCREEN, 1);
        form.addCommand(emojiCommand);
        form.addCommand(bagCommand);
      }
      else if (GameData.currentMenu.id == 152 && fieldId == fieldIds[1])
      {
        emojiCommand = new Command("表情", Command.SCREEN, 1);
        form.addCommand(emojiCommand);
      }
      // Every non-prompt menu except 163 gets OK, including menu 70, which also has emoji and bag.
      if (GameData.currentMenu.id != 163)
      {
        okCommand = new Command(okLabel, Command.OK, 1);
        form.addCommand(okCommand);
      }
    }
    // Back is always present; registering the form as its own listener routes every command to
    // commandAction.
    backCommand = new Command("返回", Command.CANCEL, 1);
    form.addCommand(backCommand);
    form.setCommandListener(form);
    GameEngine.display.setCurrent(form);
  }
  
  public InputForm()
  {
    super("");
  }
  
  /**
   * Dispatches on command type rather than object identity, because the commands are recreated on
   * every open; screen commands are then told apart by label.
   */
  public final void commandAction(Command command, Displayable displayable)
  {
    // OK: 确定; CANCEL: 返回; SCREEN: 表情/包裹/频道等屏幕命令
    int commandType = command.getCommandType();
    String text;
    if (commandType == Command.OK)
    {
      // The prompt entry goes to GameEngine.promptInput and replaces the second-to-last line of
      // promptMenu.lines, so that list needs at least two lines.
      if (GameEngine.promptMode && (GameEngine.textPrompt || GameEngine.imagePrompt))
      {
        GameEngine.promptInput = this.currentInput.getString();
        text = "<输入文字" + GameEngine.promptInput + ">";
        GameEngine.promptMenu.lines.setElementAt(text, GameEngine.promptMenu.lines.size() - 2);
        GameEngine.display.setCurrent(Tribe.mainScreen);
      }
      else
      {
        int number;
        // Most cases store the text in the GameData field chosen by currentFieldId and then submit
        // the menu; menus 194, 98, 48 and the number-entry menus update state without submitting.
        switch (GameData.currentMenu.id)
        {
        case 18: 
          // Menu 18 stores its two fields in cardNumber and verifyCode, which open does not
          // pre-fill for this menu.
          if (currentFieldId == fieldIds[0]) {
            GameData.cardNumber = this.currentInput.getString();
          } else if (currentFieldId == fieldIds[1]) {
            GameData.verifyCode = this.currentInput.getString();
          }
          MenuController.submit(GameData.currentMenu.id);
          break;
        case 70: 
          // With a chat target, two menu levels are closed before the private message is sent;
          // without one nothing is sent and the form simply returns to the main screen.
          // A message that expands past 40 characters keeps the form and menus, as on other channels.
          if (GameData.chatTarget != null)
          {
            if (expandMarkup(this.currentInput.getString(), 40).length() > 40) {
              return;
            }
            MenuController.close();
            MenuController.close();
            sendChat(GameData.privateChannel, GameData.chatTarget.id, this.currentInput.getString());
          }
          break;
        case 103: 
          if (currentFieldId == fieldIds[0]) {
            GameData.priceText = this.currentInput.getString();
          } else if (currentFieldId == fieldIds[1]) {
            GameData.amountText = this.currentInput.getString();
          }
          MenuController.submit(GameData.currentMenu.id);
          break;
        case 233: 
          GameData.inputText = this.currentInput.getString();
          MenuController.submit(GameData.currentMenu.id);
          break;
        case 236: 
          if (currentFieldId == fieldIds[0]) {
            GameData.amountText = this.currentInput.getString();
          }
          GameData.currentMenu.cursor = 0;
          MenuController.submit(GameData.currentMenu.id);
          break;
        case 35: 
          if (currentFieldId == fieldIds[0]) {
            GameData.priceText = this.currentInput.getString();
          }
          GameData.currentMenu.cursor = 0;
          MenuController.submit(GameData.currentMenu.id);
          break;
        case 237: 
          if (currentFieldId == fieldIds[0]) {
            GameData.mailText = this.currentInput.getString();
          }
          GameData.currentMenu.cursor = 0;
          MenuController.submit(GameData.currentMenu.id);
          break;
        case 152: 
          if (currentFieldId == fieldIds[0]) {
            GameData.postTitle = this.currentInput.getString();
          } else if (currentFieldId == fieldIds[1]) {
            GameData.postText = this.currentInput.getString();
          }
          MenuController.submit(GameData.currentMenu.id);
          break;
        case 194: 
          GameData.nickname = this.currentInput.getString();
          break;
        case 196: 
          GameData.verifyCode = this.currentInput.getString();
          MenuController.submit(GameData.currentMenu.id);
          break;
        case 243: 
          GameData.payAmounts[0] = this.currentInput.getString();
          MenuController.submit(GameData.currentMenu.id);
          break;
        case 191: 
        case 192: 
          if (currentFieldId == fieldIds[0]) {
            GameData.account = this.currentInput.getString();
          } else if (currentFieldId == fieldIds[1]) {
            GameData.password = this.currentInput.getString();
          }
          if (GameData.currentMenu.id == 191) {
            if (GameData.inputFields.size() == 3)
            {
              if (currentFieldId == fieldIds[2]) {
                GameData.phoneNumber = this.currentInput.getString();
              }
            }
            else if (GameData.inputFields.size() == 4)
            {
              if (currentFieldId == fieldIds[2]) {
                GameData.nickname = this.currentInput.getString();
              } else if (currentFieldId == fieldIds[3]) {
                GameData.phoneNumber = this.currentInput.getString();
              }
            }
          }
          MenuController.submit(GameData.currentMenu.id);
          break;
        case 139: 
          if (GameData.currentMenu.parent.id != 134)
          {
            GameData.inputText = this.currentInput.getString();
          }
          else
          {
            text = this.currentInput.getString();
            if (text.length() > 0)
            {
              GameData.inputText = text + "键";
            }
          }
          MenuController.submit(GameData.currentMenu.id);
          break;
        case 98: 
          // An empty entry returns before the screen switch at the end, so the form stays shown
          // and nothing changes.
          if (this.currentInput.getString().length() == 0) {
            return;
          }
          number = Integer.parseInt(this.currentInput.getString());
          // The last line of the active menu is rewritten as "<输入数字N>" to show the new price.
          GameView.selectedItem.template.price = number < 0 ? 0 : number;
          int priceLine = GameView.activeMenu.lines.size() - 1;
          text = "<输入数字" + GameView.selectedItem.template.price + ">";
          GameView.activeMenu.lines.setElementAt(text, priceLine);
          break;
        case 41: 
        case 43: 
        case 93: 
        case 96: 
        case 97: 
          if (this.currentInput.getString().length() == 0) {
            return;
          }
          // Element 1 of the menu's data array is the Item whose count caps the entry. Input 12
          // with a limit of 5 gives 5 and a negative entry gives 0; the 2-digit limit keeps values
          // at 99 or less, which fits the byte cast.
          Object[] menuData = (Object[])GameData.currentMenu.data;
          Item limitItem = (Item)menuData[1];
          GameView.selectedItem.count = (byte)Integer.parseInt(this.currentInput.getString());
          if (GameView.selectedItem.count > limitItem.count) {
            GameView.selectedItem.count = limitItem.count;
          } else if (GameView.selectedItem.count < 0) {
            GameView.selectedItem.count = 0;
          }
          int countLine = GameView.activeMenu.lines.size() - 1;
          text = "<输入数字" + GameView.selectedItem.count + ">";
          GameView.activeMenu.lines.setElementAt(text, countLine);
          break;
        case 48: 
          // The text is sent prefixed with "gmm", together with target -4, through message type
          // 138.
          text = "gmm" + this.currentInput.getString();
          GameEngine.send(new Object[] { new Integer(-4), text }, 138);
          break;
        case 205: 
          int comboIndex = ((Integer)GameData.pending).intValue();
          GameData.comboNames[comboIndex] = this.currentInput.getString();
          MenuController.submit(GameData.currentMenu.id);
          break;
        case 131: 
        case 132: 
          if (this.currentInput.getString().length() == 0) {
            return;
          }
          if (currentFieldId == fieldIds[0])
          {
            // Price is stored in thousands and clamped to 1..150. Entering 25600 stores 25 and
            // shows 25000; entering 500 gives 0, which is raised to 1 and shown as 1000; the
            // 6-digit limit caps raw input at 999999, which becomes 999 and is clamped to 150.
            GameView.selectedItem.template.priceInThousands = (Integer.parseInt(this.currentInput.getString()) / 1000);
            if (GameView.selectedItem.template.priceInThousands < 1) {
              GameView.selectedItem.template.priceInThousands = 1;
            } else if (GameView.selectedItem.template.priceInThousands > 150) {
              GameView.selectedItem.template.priceInThousands = 150;
            }
            text = "<输入数字" + GameView.selectedItem.template.priceInThousands * 1000 + ">";
            GameView.activeMenu.lines.setElementAt(text, itemIndexes[0]);
          }
          else if (currentFieldId == fieldIds[1])
          {
            // Clamped to 1..99; with the 2-digit limit, only an entry of 0 reaches the lower
            // bound.
            GameView.selectedItem.amount = Integer.parseInt(this.currentInput.getString());
            if (GameView.selectedItem.amount < 1) {
              GameView.selectedItem.amount = 1;
            } else if (GameView.selectedItem.amount > 99) {
              GameView.selectedItem.amount = 99;
            }
            text = "<输入数字" + GameView.selectedItem.amount + ">";
            GameView.activeMenu.lines.setElementAt(text, itemIndexes[1]);
          }
          break;
        case 208: 
          if (currentFieldId == fieldIds[0]) {
            GameData.oldPassword = this.currentInput.getString();
          } else if (currentFieldId == fieldIds[1]) {
            GameData.newPassword = this.currentInput.getString();
          } else if (currentFieldId == fieldIds[2]) {
            GameData.confirmPassword = this.currentInput.getString();
          }
          MenuController.submit(GameData.currentMenu.id);
          break;
        case 246: 
          if (currentFieldId == fieldIds[0]) {
            GameData.oldPassword = this.currentInput.getString();
          }
          MenuController.submit(GameData.currentMenu.id);
          break;
        case 245: 
          if (currentFieldId == fieldIds[0]) {
            GameData.newPassword = this.currentInput.getString();
          } else if (currentFieldId == fieldIds[1]) {
            GameData.confirmPassword = this.currentInput.getString();
          }
          MenuController.submit(GameData.currentMenu.id);
          break;
        case 197: 
          if (currentFieldId == fieldIds[0]) {
            GameData.cardNumber = this.currentInput.getString();
          } else if (currentFieldId == fieldIds[1]) {
            GameData.cardPassword = this.currentInput.getString();
          }
          MenuController.submit(GameData.currentMenu.id);
        }
        // Reached by every OK case except the early returns, so the form closes once the value is
        // stored.
        GameEngine.display.setCurrent(Tribe.mainScreen);
      }
    }
    else if (commandType == Command.CANCEL)
    {
      // Cancel on menu 70 also closes one menu level, matching the level opened for that chat
      // form.
      if (GameData.currentMenu.id == 70) {
        MenuController.close();
      }
      GameEngine.display.setCurrent(Tribe.mainScreen);
    }
    else if (commandType == Command.SCREEN)
    {
      // The target command's label is the chat target's name, and it is checked before the channel
      // labels, so a name equal to a channel label is treated as private chat.
      text = command.getLabel();
      if (text.equals("表情"))
      {
        GameEngine.display.setCurrent(GameEngine.emojiScreen);
      }
      else if (text.equals("包裹"))
      {
        MenuController.open(198, null);
        // Stores this form in GameData.pending while the bag menu is open.
        GameData.pending = this;
        GameEngine.display.setCurrent(Tribe.mainScreen);
      }
      else if (GameData.chatTarget != null && text.equals(GameData.chatTarget.name))
      {
        // Each channel command first records the channel on the current menu, then sends the text
        // with that channel's fixed target value.
        GameData.currentMenu.channel = GameData.privateChannel;
        sendChat(GameData.privateChannel, GameData.chatTarget.id, this.currentInput.getString());
      }
      else if (text.equals("区域频道"))
      {
        GameData.currentMenu.channel = GameData.publicChannel;
        sendChat(GameData.publicChannel, -3, this.currentInput.getString());
      }
      else if (text.equals("世界频道"))
      {
        GameData.currentMenu.channel = GameData.publicChannel;
        sendChat(GameData.publicChannel, -4, this.currentInput.getString());
      }
      else if (text.equals("帮会频道"))
      {
        GameData.currentMenu.channel = GameData.guildChannel;
        sendChat(GameData.guildChannel, -5, this.currentInput.getString());
      }
      else if (text.equals("小队频道"))
      {
        GameData.currentMenu.channel = GameData.teamChannel;
        sendChat(GameData.teamChannel, -1, this.currentInput.getString());
      }
      else if (text.equals("阵营频道"))
      {
        GameData.currentMenu.channel = GameData.publicChannel;
        sendChat(GameData.publicChannel, -7, this.currentInput.getString());
      }
    }
  }
  
  // 先把<>换成[]，再把[物品序号]和[表情N]转成图片/表情标记，超出长度时截断
  public static String expandMarkup(String text, int maxLength)
  {
    // Each loop below is capped at 100 passes, after which it logs and stops, so the loops cannot
    // run without end.
    int number;
    int openPos = text.indexOf("<");
    int closePos = text.indexOf(">");
    int closeCount = 0;
    
    int openCount = 0;
    // Each pass replaces the first remaining '<' with '['; the length of the text never changes.
    while (openPos != -1)
    {
      if (++openCount > 100)
      {
        GameEngine.log(-1, 1, "chatshow0 error while break;", -1);
        break;
      }
      text = text.substring(0, openPos) + "[" + text.substring(openPos + 1, text.length());
      openPos = text.indexOf("<");
    }
    while (closePos != -1)
    {
      if (++closeCount > 100)
      {
        GameEngine.log(-1, 1, "chatshow1 error while break;", -1);
        break;
      }
      text = text.substring(0, closePos) + "]" + text.substring(closePos + 1, text.length());
      closePos = text.indexOf(">");
    }
    int tagCount = 0;
    int tagStart = text.indexOf("[");
    // The search for ']' starts after the '[', so a '[' that is never closed ends the loop.
    int tagEnd = text.indexOf("]", tagStart + 1);
    while (tagStart != -1 && tagEnd != -1)
    {
      if (++tagCount > 100)
      {
         GameEngine.log(-1, 1, "chatshow2 error while break;", -1);
         break;
      }
      
      String tag = text.substring(tagStart + 1, tagEnd);
      String head;
      String iconId;
      String emojiNumber;
      // A numeric tag indexes ItemTemplate.allItems; an index past the end returns the text at
      // once, leaving that tag and later ones in bracket form.
      if (GameView.isNumber(tag))
      {
        number = Integer.parseInt(tag);
        if (number >= ItemTemplate.allItems.size()) {
          return text;
        }
        Item item = (Item)ItemTemplate.allItems.elementAt(number);
        head = text.substring(0, tagStart);
        iconId = String.valueOf(item.template.iconId);
        // The 4 counts "<图片" plus ">". With a 30-character head and icon id "123", the total is
        // 37, which is within 40, so the rest is kept. Otherwise the text is cut at the tag,
        // dropping it and everything after; the tail's length is not counted here.
        if (head.length() + 4 + iconId.length() <= maxLength) {
          head = head + "<图片" + iconId + ">" + text.substring(tagEnd + 1, text.length());
        }
        text = head;
      }
      else if (tag.length() > 2 && tag.substring(0, 2).equals("表情") && GameView.isNumber(emojiNumber = tag.substring(2, tag.length())))
      {
        number = Integer.parseInt(emojiNumber);
        head = text.substring(0, tagStart);
        if (number < 30)
        {
          if (head.length() + 4 + emojiNumber.length() <= maxLength) {
            head += "<表情" + number + ">" + text.substring(tagEnd + 1, text.length());
          }
          text = head;
        }
        else
        {
          return text;
        }
      }
      else
      {
        return text;
      }
      // The next search starts after the old tag end. Inserted "<...>" markers hold no square
      // brackets, so they are not picked up again.
      tagStart = text.indexOf("[", tagEnd + 1);
      if (tagStart != 0) {
        tagEnd = text.indexOf("]", tagStart + 1);
      }
    }
    return text;
  }
  
  // 把【】替换为空格
  private static String checkChatContent(String text)
  {
    // Full-width brackets are replaced with spaces one for one, so the message length is
    // unchanged.
    text = text.replace('【', ' ');
    text = text.replace('】', ' ');
    return text;
  }
  
  private static void sendChat(int channel, int target, String text)
  {
    // Channel state, its alert flag and the menu offset are updated before the length check, so
    // they change even when the message is then dropped.
    GameData.activeChannel = channel;
    GameView.channelAlerts[channel] = false;
    GameData.currentMenu.offset = 0;
    String message = expandMarkup(text, 40);
    message = checkChatContent(message);
    // An expanded message over 40 characters is dropped silently and the form stays shown;
    // otherwise it is sent as target plus text, and the main screen returns.
    if (message.length() > 40) {
      return;
    }
    Object[] packet = { new Integer(target), message };
    GameEngine.send(packet, 138);
    GameEngine.display.setCurrent(Tribe.mainScreen);
  }
}
