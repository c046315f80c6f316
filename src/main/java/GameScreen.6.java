import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/**
 * 游戏屏幕：按键、消息框、存档与画面状态。
 */
final class GameScreen
{
    private static String cachedText = null;
    private static String cachedTitle = null;
    private static String cachedCaption = null;
    static String infoText;
    static String titleText;
    static String bodyText;
    static String footerText;
    static String extraText;
    private static Animator primaryAnimator;
    private static Animator secondaryAnimator;
    private static Animator tertiaryAnimator;
    private static Animator overlayAnimator;
    private static boolean initialized;
    private static int retryCount = 5;
    private static int spawnIndex;
    /** 当前实体数量。 */
    private static int entityCount;
    private static Enemy[] entities;
    private static Enemy focusEntity;
    static Animator sharedAnimator;
    private static int cameraX;
    private static int cameraY;
    private static int cameraStep;
    public static int defeatedCount;
    /** 关卡用时（毫秒），负值表示失败。 */
    private static int levelTime;
    /** 关卡结束原因。 */
    private static int endReason;
    private static boolean closed;
    /** 声道占用状态。 */
    private static boolean[] channelBusy = new boolean[3];
    private static GameCanvas canvas;
    public static batarang_j2me midlet;
    public static Thread[] threads = new Thread[6];
    private static boolean active = true;
    public static Display display;
    public static int screenHeight;
    public static int screenWidth;
    private static Image buffer = null;
    private static Graphics bgImage = null;
    private static long frameTime;
    /** 游戏线程。 */
    private static Thread gameThread;
    /** 音效播放线程。 */
    private static Thread soundThread;
    private static int updateCount;
    /** 松开按键时是否清空全部按键状态。 */
    private static boolean resetKeysOnRelease = false;
    private static String pendingMessage;
    private static String shownMessage;
    private static int messageTicks = 0;
    private static boolean levelCleared = false;
    private static MessageScreen result;
    private static int gameMode;
    private static int levelIndex = 0;
    private static int selectedLevel = 0;
    private static int totalScore = 0;
    private static int unlockedLevels = 0;
    private static int levelScore = 0;
    public static int bonusCount = 0;
    private static int collectedCount = 0;
    private static int comboCount = 0;
    private static int successCount = 0;
    private static int[] levelTimes;
    /** 每关两项：关卡号与资源 ID。 */
    private static int[] levelTable;
    /** 每关三项：关卡号、偏移与是否成功。 */
    private static int[] levelResults;
    private static int[] levelBaseIds = {50331998, 50332018, 50332038, 50332048, 50332068, 50332088, 50332108};
    private static String[] tipTexts;
    private static int targetHits;
    private static int requiredHits;
    private static int objectiveType;
    private static boolean[] timerActive;
    private static int[] timerRemaining;
    private static int[] timerPeriod;
    /** 裁剪矩形栈，每项四个值。 */
    private static int[] clipStack;
    private static int clipStackTop;
    private static boolean messageModal;
    private static String[] messageLines;
    private static BitmapFont messageFont;
    private static int messageState;
    private static int messagePadding;
    private static int messageBottom;
    private static int messageTop;
    private static int messageLeft;
    private static int messageRight;
    private static int messageTextTop;
    /** 本帧按下的按键位。 */
    private static int keysPressed;
    /** 持续按住的按键位。 */
    private static int keysHeld;
    /** 待处理的按键位。 */
    private static int keysPending;
    private static int leftSoftKey;
    private static int rightSoftKey;
    private static int backKey;
    private static boolean softKeysSwapped;
    private static Command leftCommand;
    private static Command rightCommand;
    private static char[] leftLabel;
    private static char[] rightLabel;
    private static char[] nextLabel;
    private static char[] backLabel;
    private static char[] okLabel;
    private static SpriteImage softKeySprite;
    private static int leftAction;
    private static int rightAction;
    private static int okPriority;
    private static int backPriority;
    /** 空标签。 */
    private static final char[] EMPTY_LABEL;
    private static int softKeyWidth;
    private static String textKeyPrefix;
    private static boolean restartPending;
    private static boolean messageShowing;
    private static boolean screenDrawn;
    private static boolean transitionDone;
    private static int screenState;
    private static int[] resourceLinks;
    private static int menuIndex;
    private static boolean hintShown;
    private static String[] hallEntries;
    private static BitmapFont font;
    private static StringBuffer textBuffer;

    /**
     * 记录关卡结果并显示结束提示。
     */
    private static void showLevelResult()
    {
        MessageSprite sprite = new MessageSprite(9);
        sprite.centered = true;
        sprite.duration = -1;
        sprite.setVisible(false);
        sprite.setLayer(7);
        sprite.active = true;
        addEntity(sprite);
        int success;
        if (gameMode == 0)
        {
            success = 0;
        }
        else
        {
            success = 0;
            int level = levelTable[levelIndex << 1];
            int offset = (levelTable[(levelIndex << 1) + 1] - levelBaseIds[level]) / 2;
            levelResults[levelIndex * 3] = level;
            levelResults[levelIndex * 3 + 1] = offset;
            switch (objectiveType)
            {
            case 0:
                levelResults[levelIndex * 3 + 2] = 1;
                success = 1;
                break;
            case 1:
                if (targetHits == requiredHits)
                {
                    levelResults[levelIndex * 3 + 2] = 1;
                    success = 1;
                }
                break;
            default:
                break;
            }
        }
        successCount += success != 0 ? 1 : 0;
        levelTimes[levelIndex] = levelTime;
        StringBuffer buff = textBuffer;
        if (gameMode != 0)
        {
            // 提示文本前半为成功提示，后半为失败提示
            int total = (tipTexts.length - 2) / 2;
            int index;
            if (success != 0)
            {
                if (levelIndex < 4)
                {
                    index = random(total);
                }
                else
                {
                    index = total << 1;
                }
            }
            else if (levelIndex < 4)
            {
                index = total + random(total);
            }
            else
            {
                index = (total << 1) + 1;
            }
            buff.setLength(0);
            buff.append(tipTexts[index]);
        }
        sprite.text = textBuffer.toString();
    }

    /**
     * 读取指定长度的字节。
     */
    private static byte[] readBytes(DataInputStream dataInputStream, int length)
    throws IOException
    {
        byte abyte0[] = new byte[length];
        dataInputStream.readFully(abyte0);
        return abyte0;
    }

    /**
     * 把短整数写入字节数组。
     */
    private static short writeShort(byte abyte0[], int offset, short word0)
    {
        abyte0[offset] = (byte)(word0 >> 8);
        abyte0[offset + 1] = (byte)word0;
        return word0;
    }

    /**
     * 读取资源字节；链接资源会把附加数据叠加到基础数据的第 41 字节处。
     */
    public static byte[] getResourceBytes(int id)
    {
        if ((id & 0x1f000000) == 100663296)
        {
            int index = id & 0x7fff;
            if ((id & 0xff0000) == 0)
            {
                int baseId = resourceLinks[index];
                int extraId = resourceLinks[index + 2];
                byte abyte0[] = getResourceBytes(baseId);
                byte abyte1[] = loadResourceBytes(extraId);
                if (abyte1 == null)
                {
                    return abyte0;
                }
                byte abyte2[] = new byte[abyte0.length];
                System.arraycopy(abyte0, 0, abyte2, 0, abyte0.length);
                System.arraycopy(abyte1, 0, abyte2, 41, abyte1.length);
                return abyte2;
            }
        }
        return loadResourceBytes(id);
    }

    /**
     * 把数值限制在 [-1024, 1024]。
     */
    private static int clampFixed(int value)
    {
        if (value < -1024)
        {
            value = -1024;
        }
        else if (value > 1024)
        {
            value = 1024;
        }
        return value;
    }

    /**
     * 对排好序的数组做二分查找。
     *
     * 若 `high < 0`，把查找上界改成 `a.length - 1`；命中时返回下标，找不到返回 `-1`。
     */
    public static int binarySearch(int a[], int key, int low, int high)
    {
        if (high < 0)
        {
            high = a.length - 1;
        }
        int start = 0;
        while (start <= high)
        {
            int mid = start + high >> 1;
            int value = a[mid];
            if (key < value)
            {
                high = mid - 1;
                continue;
            }
            if (key <= value)
            {
                return mid;
            }
            start = mid + 1;
        }
        return -1;
    }

    /**
     * 休眠当前线程；被中断时清除游戏线程引用。
     */
    private static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
            return;
        }
        catch (InterruptedException interruptedexception)
        {
            gameThread = null;
            return;
        }
    }

    /**
     * 根据 RMS 编号得到实际存档名。
     */
    private static String recordStoreName(int id)
    {
        return (new StringBuffer()).append(String.valueOf("Batman Guardian of Gotham")).append("_").append(String.valueOf(id)).toString();
    }

    /**
     * 删除对应 RMS 记录。
     */
    private static void deleteRecordStore(int id)
    {
        try
        {
            RecordStore.deleteRecordStore(recordStoreName(id));
            return;
        }
        catch (Exception e1)
        {
            return;
        }
    }

    /**
     * 记录是否存在。
     */
    private static boolean hasRecord(int id)
    {
        RecordStore recordStore = null;
        int count = 0;
        try
        {
            recordStore = RecordStore.openRecordStore(recordStoreName(id), false);
            count = recordStore.getNumRecords();
        }
        catch (Exception exception) { }
        closeRecordStore(recordStore);
        if (count != 0)
        {
            return true;
        }
        return false;
    }

    /**
     * 读取 RMS 记录。
     */
    private static byte[] readRecord(int id, int recordId)
    {
        RecordStore recordStore = null;
        byte data[] = null;
        try
        {
            recordStore = RecordStore.openRecordStore(recordStoreName(id), false);
            data = recordStore.getRecord(1);
        }
        catch (Exception exception) { }
        closeRecordStore(recordStore);
        return data;
    }

    /**
     * 写入 RMS 记录，不存在时创建。
     */
    private static boolean writeRecord(int id, int recordId, byte data[])
    {
        boolean written = false;
        RecordStore recordStore = null;
        String name = recordStoreName(id);
        try
        {
            try
            {
                try
                {
                    recordStore = RecordStore.openRecordStore(name, false);
                }
                catch (Exception exception)
                {
                    closeRecordStore((RecordStore)null);
                    recordStore = RecordStore.openRecordStore(name, true);
                }
                recordStore.setRecord(1, data, 0, data.length);
                written = true;
            }
            catch (InvalidRecordIDException invalidrecordidexception)
            {
                // 新建的存档还没有记录
                recordStore.addRecord(data, 0, data.length);
                written = true;
            }
        }
        catch (Exception exception1) { }
        closeRecordStore(recordStore);
        return written;
    }

    /**
     * 关闭 RMS，并吞掉关闭异常。
     */
    private static void closeRecordStore(RecordStore recordStore)
    {
        if (recordStore != null)
        {
            try
            {
                recordStore.closeRecordStore();
                return;
            }
            catch (Exception exception)
            {
                return;
            }
        }
    }

    /**
     * 格式化带占位符（%0s、%1s……）的字符串。
     */
    private static String format(String s1, String args[])
    {
        for (int i = 0; i < args.length; i++)
        {
            s1 = replaceAll(s1, (new StringBuffer()).append("%").append(i).append("s").toString(), args[i]);
        }
        return replaceAll(s1, "%s", "s");
    }

    /**
     * 全字符串 replace 工具。
     */
    private static String replaceAll(String s1, String s, String s3)
    {
        if (s3 == null)
        {
            s3 = "";
        }
        int index;
        for (; (index = s1.indexOf(s)) != -1; s1 = (new StringBuffer()).append(s1.substring(0, index)).append(s3).append(s1.substring(index + s.length())).toString()) { }
        return s1;
    }

    /**
     * 将 Vector 转为字符串数组。
     */
    private static String[] toStringArray(Vector v)
    {
        String as[] = new String[v.size()];
        v.copyInto(as);
        return as;
    }

    /**
     * 把字符串解析为布尔值。
     */
    private static boolean parseBoolean(String s1)
    {
        if (s1 != null && ("true".equals(s1.toLowerCase()) || "1".equals(s1)))
        {
            return true;
        }
        return false;
    }

    /**
     * 启动一个计时器。
     */
    private static void startTimer(int slot, int duration)
    {
        timerPeriod[slot] = 0;
        timerRemaining[slot] = duration;
        timerActive[slot] = true;
    }

    /**
     * 推进计时器；到期时返回 true，有周期的计时器会重新开始。
     */
    private static boolean tickTimer(int slot, int elapsed)
    {
        boolean flag = false;
        if (timerActive[slot])
        {
            timerRemaining[slot] -= elapsed;
            if (timerRemaining[slot] <= 0)
            {
                if (timerPeriod[slot] > 0)
                {
                    timerRemaining[slot] += timerPeriod[slot];
                }
                else
                {
                    timerActive[slot] = false;
                }
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 用一种颜色填满屏幕。
     */
    public static void fillScreen(Graphics graphics, int color)
    {
        graphics.setColor(color);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * 把当前裁剪矩形入栈。
     */
    public static void pushClip(Graphics graphics)
    {
        clipStack[clipStackTop] = graphics.getClipX();
        clipStack[clipStackTop + 1] = graphics.getClipY();
        clipStack[clipStackTop + 2] = graphics.getClipWidth();
        clipStack[clipStackTop + 3] = graphics.getClipHeight();
        clipStackTop += 4;
    }

    /**
     * 恢复上一保存的裁剪矩形。
     */
    public static void popClip(Graphics graphics)
    {
        clipStackTop -= 4;
        graphics.setClip(clipStack[clipStackTop], clipStack[clipStackTop + 1], clipStack[clipStackTop + 2], clipStack[clipStackTop + 3]);
    }

    /**
     * 裁剪回整屏。
     */
    public static void resetClip(Graphics graphics)
    {
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * 消息框状态是否为 0 或 2。
     */
    static boolean isMessageIdle()
    {
        if (messageState != 2 && messageState != 0)
        {
            return false;
        }
        return true;
    }

    /**
     * 切换消息框状态。
     */
    private static void setMessageState(int state)
    {
        messageState = state;
        switch (state)
        {
        case 0:
        case 1:
        case 2:
            stopSound();
            return;

        case 3:
            playSound(184549954);
            break;

        default:
            break;
        }
    }

    /**
     * 显示消息框，并按文本行数计算其位置。
     */
    static void showMessage(String message, boolean modal)
    {
        messageModal = modal;
        setMessageState(1);
        messageLines = null;
        messageLines = wrapText(message, messageFont, messageRight - messageLeft);
        int textHeight = messageLines.length * messageFont.getHeight();
        messageBottom = screenHeight - 5;
        messageTextTop = messageBottom - messagePadding - textHeight;
        messageTop = messageTextTop - messagePadding;
    }

    /**
     * 处理按键按下与松开。
     */
    public static void handleKey(int keyCode, boolean pressed)
    {
        int keyBits = mapKeyCode(keyCode);
        if (pressed)
        {
            int direction = 1;
            int otherDirection = -1;
            if (softKeysSwapped)
            {
                direction = -1;
                otherDirection = 1;
            }
            boolean handled;
            softKey:
            {
                if (keyCode != leftSoftKey && keyCode != -leftSoftKey)
                {
                    if (keyCode != rightSoftKey && keyCode != -rightSoftKey)
                    {
                        handled = false;
                        break softKey;
                    }
                    direction = otherDirection;
                }
                Command command = leftCommand;
                char label[] = leftLabel;
                if (direction == -1)
                {
                    command = rightCommand;
                    label = rightLabel;
                }
                if (label != EMPTY_LABEL)
                {
                    handleCommand(command);
                }
                handled = true;
            }
            if (handled)
            {
                return;
            }
            if (keyCode == backKey && rightLabel != EMPTY_LABEL)
            {
                queueKey(10485760);
                return;
            }
            if (keyBits != 4194304 && keyBits != 2097152)
            {
                keysHeld |= keyBits;
            }
            queueKey(keyBits);
            return;
        }
        releaseKey(keyBits);
        if (resetKeysOnRelease)
        {
            releaseKey(-1);
            keysPressed = 0;
            keysPending = 0;
        }
    }

    /**
     * 把 Java 按键码映射到游戏内部位标志。
     */
    private static int mapKeyCode(int keyCode)
    {
        if (-23 == keyCode)
        {
            keyCode = -14;
        }
        if (48 == keyCode)
        {
            return 1048576;
        }
        if (49 == keyCode)
        {
            return 524288;
        }
        if (50 == keyCode)
        {
            return 262400;
        }
        if (51 == keyCode)
        {
            return 131072;
        }
        if (52 == keyCode)
        {
            return 65600;
        }
        if (53 == keyCode)
        {
            return 16810000;
        }
        if (54 == keyCode)
        {
            return 16416;
        }
        if (55 == keyCode)
        {
            return 8192;
        }
        if (56 == keyCode)
        {
            return 4224;
        }
        if (57 == keyCode)
        {
            return 2048;
        }
        if (35 == keyCode)
        {
            return 1024;
        }
        if (42 == keyCode)
        {
            return 512;
        }
        int action = 0;
        try
        {
            action = ((Canvas) canvas).getGameAction(keyCode);
        }
        catch (Exception exception) { }
        switch (action)
        {
        case 1:
            return 256;

        case 2:
            return 64;

        case 5:
            return 32;

        case 6:
            return 128;

        case 8:
            return 16777232;

        case 9:
            return 8;

        case 10:
            return 4;

        case 11:
            return 2;

        case 12:
            return 1;

        default:
            return 33554432;
        }
    }

    /**
     * 本帧是否按下了给定按键位。
     */
    private static boolean isKeyPressed(int bits)
    {
        if ((keysPressed & bits) != 0)
        {
            return true;
        }
        return false;
    }

    /**
     * 记录待处理的按键位。
     */
    private static void queueKey(int bits)
    {
        keysPending |= bits;
    }

    /**
     * 清除按住的按键位。
     */
    private static void releaseKey(int bits)
    {
        keysHeld &= ~bits;
    }

    /**
     * 按命令优先级转换成确认或返回按键。
     */
    public static void handleCommand(Command command)
    {
        if (command != null)
        {
            int priority = command.getPriority();
            if (priority == okPriority)
            {
                queueKey(20971520);
                return;
            }
            if (priority == backPriority)
            {
                queueKey(10485760);
            }
        }
    }

    /**
     * 按标志位设置左右软键文字与动作。
     */
    private static void setSoftKeys(int flags)
    {
        switch (flags & 0x15)
        {
        case 1:
            leftLabel = okLabel;
            leftAction = 0;
            break;

        case 4:
            leftLabel = nextLabel;
            leftAction = 0;
            break;

        case 16:
            leftLabel = "Grenade".toCharArray();
            leftAction = 0;
            break;

        default:
            leftLabel = EMPTY_LABEL;
            leftAction = -1;
            break;
        }
        switch (flags & 0xa)
        {
        case 2:
            rightLabel = backLabel;
            rightAction = 1;
            break;

        case 8:
            rightLabel = backLabel;
            rightAction = 2;
            break;

        default:
            rightLabel = EMPTY_LABEL;
            rightAction = -1;
            break;
        }
        softKeyWidth = softKeySprite.getWidth();
    }

    /**
     * 把第二个数组与第一个数组从第 41 字节起的内容互换。
     */
    private static void swapSaveBlock(byte abyte0[], byte abyte1[])
    {
        for (int i = 0; i < abyte1.length; i++)
        {
            byte byte0 = abyte0[i + 41];
            abyte0[i + 41] = abyte1[i];
            abyte1[i] = byte0;
        }
    }

    /**
     * 切换画面状态并准备对应内容。
     */
    private static void setScreenState(int state)
    {
        screenDrawn = false;
        screenState = state;
        switch (state)
        {
        case 1:
            menuIndex = 0;
            resetMenu();
            transitionDone = false;
            return;

        case 100:
            if (isFinished())
            {
                shownMessage = pendingMessage;
                changeScreen(38);
            }
            else
            {
                if (restartPending)
                {
                    restartPending = false;
                    resetMenu();
                    startLevel(gameMode, selectedLevel);
                }
                int variant = random(16);
                textBuffer.setLength(0);
                textBuffer.append(textKeyPrefix).append(variant + 1);
                showDialog(true, getString(textBuffer.toString()), font, true);
                hintShown = true;
                menuIndex = 0;
                screenState = 1;
                resetMenu();
                transitionDone = false;
            }
            setSoftKeys(0);
            return;

        case 101:
            hallEntries = null;
            resetScreen();
            setSoftKeys(8);
            return;

        case 102:
            stopSound();
            if (levelCleared)
            {
                playSound(184549899);
            }
            else
            {
                playSound(184549901);
            }
            resetScreen();
            if (levelCleared)
            {
                int timeScore;
                if (gameMode == 1)
                {
                    int totalTime = 0;
                    for (int i = 0; i < levelTimes.length; i++)
                    {
                        totalTime += levelTimes[i];
                    }
                    timeScore = totalTime / 1000 * 5;
                }
                else
                {
                    timeScore = levelTime / 1000 * 5;
                }
                int defeatScore = defeatedCount * 50;
                int collectScore = collectedCount * 10;
                int bonusScore = bonusCount * 100;
                int comboScore = comboCount * 30;
                String labels[] = new String[]{null, getText(570360392), getText(570360307), getText(570360401),
                        getText(570360306), getText(570360319), getText(570360389)};
                String values[] = new String[labels.length];
                values[0] = getText(570360454);
                values[1] = String.valueOf(timeScore);
                values[2] = String.valueOf(defeatScore);
                values[3] = String.valueOf(collectScore);
                values[4] = String.valueOf(comboScore);
                values[5] = String.valueOf(bonusScore);
                levelScore += timeScore;
                levelScore += defeatScore;
                levelScore += collectScore;
                levelScore += bonusScore;
                levelScore += comboScore;
                int newTotal = totalScore + levelScore;
                if (gameMode == 0)
                {
                    unlockedLevels += unlockedLevels == selectedLevel ? 1 : 0;
                }
                totalScore = newTotal;
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(512);
                DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
                try
                {
                    dataoutputstream.writeInt(unlockedLevels);
                    dataoutputstream.writeInt(newTotal);
                    bytearrayoutputstream.flush();
                    writeRecord(1, 1, bytearrayoutputstream.toByteArray());
                    bytearrayoutputstream.close();
                    dataoutputstream.close();
                }
                catch (IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
                values[6] = String.valueOf(timeToNextThreshold(totalScore));
                result = new MessageScreen(true, getText(570360312), labels, values, font, true);
            }
            else
            {
                textBuffer.setLength(0);
                textBuffer.append(textKeyPrefix);
                if (levelTime < 0)
                {
                    textBuffer.append("19");
                }
                else
                {
                    switch (endReason)
                    {
                    case 4:
                        textBuffer.append("16");
                        break;

                    case 5:
                        textBuffer.append("17");
                        break;

                    case 6:
                        textBuffer.append("15");
                        break;

                    case 7:
                        textBuffer.append("18");
                        break;

                    default:
                        if (closed)
                        {
                            switch (endReason)
                            {
                            case 1:
                                textBuffer.append("10");
                                break;

                            case 2:
                                textBuffer.append("8");
                                break;

                            case 3:
                                textBuffer.append("9");
                                break;

                            default:
                                break;
                            }
                            break;
                        }
                        int variant = random(2);
                        if (endReason == 3)
                        {
                            textBuffer.append(variant + 3);
                            break;
                        }
                        // 统计仍然活跃的敌人数量
                        int nearby = 0;
                        for (int i = 0; i < entityCount; i++)
                        {
                            Enemy npc = entities[i];
                            if (npc.active && (npc instanceof NPC_Standard || npc instanceof NPC_Featured
                                    || npc instanceof Orb || npc instanceof Sentry || npc instanceof Goon
                                    || npc instanceof ViewBlocker || npc instanceof NPC_Generic || npc instanceof HologramBombVisual
                                    || npc instanceof RobotVisual || npc instanceof GroundBombVisual || npc instanceof ScorpionRobotVisual
                                    || npc instanceof InteractionList_1))
                            {
                                nearby++;
                            }
                        }
                        if (nearby >= 3)
                        {
                            textBuffer.append(variant + 6);
                            break;
                        }
                        if (endReason == 1)
                        {
                            textBuffer.append("5");
                            break;
                        }
                        textBuffer.append(variant + 1);
                        break;
                    }
                }
                showInfo(getString(textBuffer.toString()), getText(570360357), font);
            }
            setSoftKeys(1);
            return;

        case 103:
            {
                resetScreen();
                String labels[] = new String[]{getText(570360439), getText(570360422)};
                String values[] = new String[labels.length];
                values[0] = String.valueOf(successCount * 100 / 5);
                values[0] = (new StringBuffer()).append(values[0]).append("%").toString();
                values[1] = progressText();
                result = new MessageScreen(true, getText(570360332), labels, values, font, false);
                setSoftKeys(1);
                return;
            }

        case 105:
            resetScreen();
            showInfo(getText(570360451), null, font);
            break;

        default:
            break;
        }
    }

    /**
     * 清空消息界面的上下文状态。
     */
    private static void clearMessage()
    {
        messageShowing = false;
        messageTicks = 0;
        result = null;
        setMessageActive(false);
    }

}
