/*
 * Runs a game's fixed 176x208 canvas. startThread launches a loop that repaints about every 100
 * ms, while the key callbacks fold presses into the bitmasks keysHeld and keysPressed, which each
 * screen's draw method reads and consumes during the paint pass. setState and beginWipe switch the
 * numbered screen state, loading or releasing images and the help form, and stopping music for
 * every state except 5. Menu, sound, ranking, name-entry, cover and authorization screens each
 * draw and handle their own input in one method. Rankings and a progress byte persist in record
 * stores, and a worker thread steps ResourceLoader through up to three stages, saving progress
 * after each.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public abstract class GameCanvas extends FullCanvas implements CommandListener, Runnable
{
    /**
     * Advanced in run before each repaint and wrapped at 120, so it holds 0 to 119; screens use it
     * modulo 6 or 2 for blinking.
     */
    public static byte frameCount=0;//当前帧累计
    private volatile Thread gameThread;//游戏线程
    public static byte shotLevel;
    /**
     * Screen number read by the draw methods; changed through setState, or directly by beginWipe
     * to 13.
     */
    private byte state=0;//当前游戏状态
    public static Aircraft player;
    public static byte levelIndex;//关卡索引
    public static byte[][][] mapData;//地图数据
    /**
     * Fixed pool of 25 slots; spawnEnemy fills the first null slot and does nothing when all are
     * taken.
     */
    public static Aircraft[] enemies=new Aircraft[25];//敌人数组
    public static Bomb[] playerShots=new Bomb[1];
    public static Bomb[] enemyShots=new Bomb[40];
    public static Pickup[] pickups=new Pickup[10];
    public static boolean urchinShotArmed;
    public static boolean catchShotArmed=false;
    public static boolean urchinHeld=false;
    public static byte pickupCount=0;
    public static byte enemyCount=0;//敌人累计
    public static byte enemyShotCount=0;
    public static byte playerShotCount=0;
    public static int score=0;//游戏得分
    public static boolean musicOn=false;//背景音乐是否打开
    byte dirX;
    Image[] backImages=new Image[2];//背景图片
    public static Sprite explosionSprite;
    /**
     * Counts down from 10 in drawWipe; at 0 the wipe hands over to wipeNext.
     */
    public byte wipeTimer=0;//淡化计时器
    /**
     * Bit 0 selects vertical bars and bit 1 horizontal bars, so the values 1 to 3 give columns,
     * rows or both.
     */
    public byte wipePattern=1;//淡化模式
    public byte wipeNext;//下一阶段
    public boolean hasNameSlot=false;
    public GameMIDlet midlet=null;//游戏MIDlet
    public static byte backIndex=0;//背景索引
    public static byte energy=0;
    public static byte musicIndex=0;
    public static byte language;
    long frameStart;    //帧开始时间
    /**
     * Bit n is set while key index n is down, e.g. KEY_NUM5 sets bit 5 (32), UP sets bit 11 (2048)
     * and the key code -6 sets bit 17 (131072).
     */
    int keysHeld=0; //按下按钮
    /**
     * Copy of keysHeld taken at the last press; its bits are cleared one at a time as isKeyPressed
     * or consumeKey read them.
     */
    int keysPressed=0;//刚按下按钮
    private Image logoImage=null;//LOGO图片
    private byte logoStep=0;//LOGO状态
    protected Image backImage=null; //背景图片
    private Sprite fontSprite=null; //菜单字体图片
    private Image selectImage=null; //选中项指示器图片
    public Font font;  //字体
    private Image rankImage=null;//排行榜图片
    private boolean helpKeyHeld=false;//封面上按住9键时显示客户编号
    protected byte menuIndex=0;//列表选中项索引
    protected Image coverImage=null;//主界面图片
    protected byte hintIndex=0;
    char[] nameChars;  //输入姓名字符
    byte nameIndex;//当前输入位置
    byte keyboardIndex;//键盘上的选择索引
    protected String[] rankNames=null;//排名名字
    protected int[] rankScores=null;//排行分数
    protected boolean rankLoaded=false;
    Image[] moneyImages;
    ResourceLoader loader;
    /**
     * Count of loader steps completed, loaded from and saved to the "sms" store; 3 or more lets
     * the cover go straight to state 4.
     */
    byte progress;//授权进度
    boolean loadFailed;
    /**
     * Frame counter for the current screen; setState sets it back to 0.
     */
    int timer=0;//定时器
    Form helpForm=null;//帮助表格
    /**
     * Horizontal offset of the looping background, kept between 1 and 176 while it scrolls.
     */
    int scrollX=0;//滚动背景
    Player midiPlayer=null;//媒体播放器

    /**
     * Music is prepared first, then the state is set to 11, which also stops sound and clears
     * keys. Rankings come from storage or from defaults, and the stored progress byte is read
     * last.
     */
    public GameCanvas(GameMIDlet dlet)
    {
        loadSound();//加载声音
        midlet=dlet;
        backImage=loadImage("/back.png");
        font=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
        rankLoaded=false;
        musicOn=true;
        setState((byte)11);
        if(!loadRanking())
        {
            // Six slots, of which only five are shown and saved; the sixth is where
            // updateNameEntry puts a new score before sorting.
            rankNames=new String[]{"AAA","AAA","AAA","AAA","AAA","AAA"};
            rankScores=new int[]{30000,20000,10000,5000,2000,1000};
        }
        loader=new ResourceLoader(dlet,"/game.png");
        moneyImages=new Image[2];
        try
        {
            moneyImages[0]=Image.createImage("/money0.png");
            moneyImages[1]=Image.createImage("/money1.png");
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
        }
        loadProgress();
    }

    /**
     * Dropping slot 0 makes the next loadBackImage load again using the current backIndex.
     */
    protected final void clearBackImage()
    {
        backImages[0]=null;
    }//clearBackImage()
    /**
     * Loads only when the slot is empty, e.g. backIndex 0 loads "/back0.png"; a failed load leaves
     * null, so it is tried again on the next call.
     */
    protected final void loadBackImage()
    {
        if(backImages[0]==null)
        {
            backImages[0]=loadImage("/back"+backIndex+".png");
        }
    }//loadBackImage()
    /**
     * Any failure, including a missing resource, yields null instead of an exception, so callers
     * test the result for null.
     */
    public final static Image loadImage(String name)
    {//加载图片实现
        Image image;
        image=null;
        try
        {
            image=Image.createImage(name);
        }
        catch(Exception exception)
        {
            image=null;
        }
        return image;
    }//loadImage()

    private static Random random=new Random();
    /**
     * Shifting left and then unsigned right clears the sign bit, so the result lies in 0 to
     * Integer.MAX_VALUE; e.g. -1 becomes 0x7FFFFFFF.
     */
    public static int nextRandom()
    {
        //使用JAVA提供的随机数
        return (random.nextInt()<<1)>>>1;
    }//nextRandom()
    /**
     * Inclusive range: randomRange(0,5) takes a non-negative value mod 6 and adds 0, giving 0 to
     * 5. With max equal to min-1 the divisor is zero and this throws.
     */
    public static int randomRange(int min,int max)
    {
        //使用JAVA提供的随机数
        return nextRandom()%(max-min+1)+min;
    }
    /**
     * Bit-by-bit integer square root: t holds g*g, and each pass tests whether (g+b)^2 = t + 2*g*b
     * + b*b still fits in a, with b = 2^h. For a=10: h=1 gives t=4, g=2; h=0 gives 4+4+1=9, g=3;
     * the result is 3. A negative a returns 0.
     */
    public static int isqrt(int a)
    {
        //开方算法
        int h,g,t,b;
        g=t=0;
        h=15;
        b=1<<15;
        do
        {
            if(t+(g<<(h+1))+(b<<h)<=a)
            {
                t=t+(g<<(h+1))+(b<<h);
                g|=b;
            }
            b>>=1;
        }while(h--!=0);
        return(g);
    }
    //按键映射功能
    public static byte keyToIndex(int key)
    { //该方法用于将手机的按键值转换为游戏的键索引
        byte result=9;
        switch(key)
        {
            case -1:

                result=12;

                break;

        }

        return result;

    }
    /**
     * On levels 100-102 a negative kind replaces type with a random one: 3 in 6 from 0-7, 0-10 or
     * 0-14 by level, 2 in 6 type 14, and 1 in 6 from 11-13. Other levels keep the given type, and
     * kind is passed on unchanged.
     */
    public static void spawnEnemy(int kind,byte type)
    {
        if(kind<0)
        {
            int fishType=0;
            int hugeType=0;
            // Reads the static player, so player must be assigned before a negative kind is
            // spawned; any player.type other than 100 to 102 leaves type as passed.
            switch(player.type)
            {
                case 100:
                    fishType=randomRange(0,7);
                    hugeType=randomRange(11,13);
                    switch(randomRange(0,5))
                    {
                        case 0:
                        case 1:
                        case 2:
                            type=(byte)fishType;
                            break;
                        case 3:
                        case 4:
                            type=14;
                            break;
                        case 5:
                            type=(byte)hugeType;
                            break;
                    }
                    break;
                case 101:

                    fishType=randomRange(0,10);

                    hugeType=randomRange(11,13);

                    switch(randomRange(0,5))
                    {

                        case 0:
                        case 1:
                        case 2:
                            type=(byte)fishType;
                            break;
                        case 3:
                        case 4:

                            type=14;
                            break;
                        case 5:
                            type=(byte)hugeType;
                            break;
                    }

                    break;
                case 102:
                    fishType=randomRange(0,14);
                    hugeType=randomRange(11,13);
                    switch(randomRange(0,5))
                    {
                        case 0:
                        case 1:
                        case 2:
                            type=(byte)fishType;
                            break;
                        case 3:

                        case 4:

                            type=14;
                            break;
                        case 5:
                            type=(byte)hugeType;
                            break;

                    }
                    break;
            }
        }
        // Linear scan for the first free slot; enemyCount grows only when a slot was found.
        for(int i=0;i<enemies.length;i++)
        {
            if(enemies[i]==null)
            {
                enemies[i]=new Aircraft(kind,type);
                enemyCount++;
                break;
            }
        }
    }//spawnEnemy()
    /**
     * hitPoints is reduced by damage. At zero or below, scoreValue is added to score and
     * explodeTimer starts at 6.
     */
    public static void damageEnemy(Aircraft enemy,byte damage)
    {
        enemy.hitPoints-=damage;
        if(enemy.hitPoints<=0)
        {

            addScore(enemy.scoreValue);

            enemy.explodeTimer=6;
        }
        else
        {
            // The cooldown is started only when it is at 0, so repeated hits during a cooldown do
            // not restart it; explosionSprite must already be set.
            if(enemy.hitCooldown==0)
                enemy.hitCooldown=explosionSprite.frameCount;
        }
    }

    private static void addScore(int amt)
    {

        score+=amt;

    }
    /**
     * Every change resets timer and both key masks, and stops music unless the new state is 5.
     * States 2 and 5 release menu resources, 4 loads them, 12 and 16 drop the background, and 15
     * starts a blank three-letter name.
     */
    public final void setState(byte newState)
    {
        timer=0;
        state=newState;
        if(state!=5)stopSound();
        switch(state)
        {
            case 2:
                releaseResources();
                break;
            case 4:
                clearBackImage();loadResources();
                break;
            case 5:
                releaseResources();loadBackImage();
                break;
            case 12:
            case 16:
                clearBackImage();hasNameSlot=false;
                break;
            case 15:
                nameChars=new char[3];
                nameChars[0]=nameChars[1]=nameChars[2]='_';
                nameIndex=0;
                keyboardIndex=0;
                break;
        }
        // Clears keys so the press that caused the change is not read again by the new screen.
        clearKeys();
    }

    /**
     * Sets state 13 directly, bypassing setState, so keys and music stay untouched until drawWipe
     * calls setState(wipeNext). nextRandom is non-negative, so the pattern is 1, 2 or 3.
     */
    public final void beginWipe(byte newState)
    {
        //画布过渡的实现
        state=13;
        wipeNext=newState;
        wipeTimer=10;
        wipePattern=(byte)(nextRandom()%3+1);
    }
    public final byte getState()
    {
        return state;
    }
    //线程
    public final synchronized void startThread()
    {
        gameThread=new Thread(this);
        gameThread.start();
    }
    /**
     * Nulling the field ends the run loop at its next check; the thread is not interrupted.
     */
    public final synchronized void stopThread()
    {
        gameThread=null;
    }

    /**
     * Frame pacing: if painting takes 30 ms, the loop waits the remaining 70 ms, and if it takes
     * 100 ms or more it only yields. Exceptions are swallowed so that one bad frame does not end
     * the loop.
     */
    public final void run()
    {
        Thread currentThread=Thread.currentThread();
        while(currentThread==gameThread)
        {
            try
            {
                frameCount=(++frameCount>=120?(byte)0:frameCount);//控制帧累计
                frameStart=System.currentTimeMillis();
                if(isShown())
                {
                    repaint();
                    serviceRepaints();
                }
                frameStart=System.currentTimeMillis()-frameStart;
                if(frameStart<100)
                {
                    synchronized(this)
                    {
                        // wait releases the canvas lock while sleeping; a notify on this object
                        // would shorten the frame.
                        wait(100-frameStart);
                    }
                }
                else
                {
                    Thread.yield();
                }
            }
            catch(Exception exception)
            {
            }
        }
    }

    /**
     * Number keys and the codes -6, -7 and -5 set fixed bits; the game action check below then
     * sets direction or fire bits, so one key can set two bits.
     */
    protected final void keyPressed(int keyCode)
    {
        switch(keyCode)
        {
            case KEY_NUM0:
                keysHeld|=1;
                break;
            case KEY_NUM1:
                keysHeld|=2;
                break;
            case KEY_NUM2:
                keysHeld|=4;
                break;
            case KEY_NUM3:
                keysHeld|=8;
                break;
            case KEY_NUM4 :
                keysHeld|=16;
                break;
            case KEY_NUM5:
                keysHeld|=32;
                break;
            case KEY_NUM6:
                keysHeld|=64;
                break;
            case KEY_NUM7 :
                keysHeld|=128;
                break;
            case KEY_NUM8:
                keysHeld|=256;
                break;
            case KEY_NUM9:
                if(state==11)helpKeyHeld=true;
                keysHeld|=512;
                break;
            case KEY_STAR:
                keysHeld|=32768;
                break;
            case KEY_POUND:
                keysHeld|=65536;
                break;
            case -6:
                keysHeld|=131072;
                break;
            case -7:
                keysHeld|=262144;
                break;
            case -5:
                keysHeld|=524288;
                break;
            default:
                break ;
        }
        switch(getGameAction(keyCode))
        {
            case UP:
                keysHeld|=2048;
                break;
            case DOWN:
                keysHeld|=8192;
                break;
            case RIGHT:
                keysHeld|=4096;
                break;
            case LEFT:
                keysHeld|=1024;
                break;
            case FIRE:
                keysHeld|=16384;
                break;
        }

        // Copies every key currently held, not only the new one, so keys still down at this press
        // count as pressed again.
        keysPressed=keysHeld ;

    }
    /**
     * Clears only keysHeld; a press still pending in keysPressed stays there until it is read or
     * clearKeys runs.
     */
    protected final void keyReleased(int keyCode)
    {
        switch(keyCode)
        {
            case KEY_NUM0:
                keysHeld&=~1;
                break;
            case KEY_NUM1:

                keysHeld&=~2;

                break;

            case KEY_NUM2:

                keysHeld&=~4;

                break;

            case KEY_NUM3:

                keysHeld&=~8;

                break;

            case KEY_NUM4:

                keysHeld&=~16;

                break;

            case KEY_NUM5:

                keysHeld&=~32;

                break;

            case KEY_NUM6:

                keysHeld&=~64;

                break;

            case KEY_NUM7:

                keysHeld&=~128;

                break;

            case KEY_NUM8:

                keysHeld&=~256;

                break;

            case KEY_NUM9:

                if(state==11)helpKeyHeld=false;

                keysHeld&=~512;

                break;

            case KEY_STAR:

                keysHeld&=~32768;

                break;

            case KEY_POUND:

                keysHeld&=~65536;

                break;

            case -6:

                keysHeld&=~131072;

                break;

            case -7:

                keysHeld&=~262144;

                break;

            case -5:

                keysHeld&=~524288;

                break;

            default:

                break ;

        }

        switch(getGameAction(keyCode))

        {

            case UP:

                keysHeld&=~2048;

                break;

            case DOWN:

                keysHeld&=~8192;

                break;

            case RIGHT:

                keysHeld&=~4096;

                break;

            case LEFT:

                keysHeld&=~1024;

                break;

            case FIRE:

                keysHeld&=~16384;

                break;

        }

    }

    /**
     * Key index is the bit position, e.g. 14 for FIRE (16384). Returns true for a pending press,
     * which it consumes, or while the key is still held, so holding a key reports true on every
     * frame.
     */
    public final boolean isKeyPressed(byte keyIndex)
    {
        if(((keysPressed>>>keyIndex)&1)==1)
        {

            keysPressed&=~(0x0001<<keyIndex);

            return true;

        }
        else if(((keysHeld>>>keyIndex)&1)==1) return true;

        return false;

    }
    /**
     * Unlike isKeyPressed, only a pending press counts, and both masks lose the bit, so a held key
     * fires once until it is pressed again.
     */
    public final boolean consumeKey(byte keyIndex)
    {//按键消耗处理
        if(((keysPressed>>>keyIndex)&1)==1)
        {

            keysPressed&=~(0x0001<<keyIndex);

            keysHeld&=~(0x0001<<keyIndex);

            return true;

        }

        return false;

    }
    public final void clearKeys()
    {
        //按键集合清空
        keysPressed=0;
        keysHeld=0;

    }

    /**
     * Shows the help form over the canvas and sets state 4, so commandAction returns to the menu
     * screen.
     */
    protected final void openHelpForm()
    {
        //打开游戏帮助窗口
        midlet.display.setCurrent(helpForm);

        setState((byte)4);
    }

    public final void commandAction(Command c,Displayable d)
    {
        // Returns to this canvas only for the BACK command of the help form; other commands and
        // displayables are ignored.
        if(d==helpForm&&c.getCommandType()==Command.BACK)

            midlet.display.setCurrent(this); }
    /**
     * Leaving the screen during state 5 moves the game to state 17; in other states nothing
     * changes.
     */
    protected final void hideNotify(){
        if(getState()==5)setState((byte)17); //暂停游戏状态
    }

    /**
     * logoStep counts frames: 0 to 24 for the first logo and 25 to 49 for the second, so each
     * lasts at least 25 frames of 100 ms. A key jumps from the first part to 25, or from the
     * second to 50, which ends it.
     */
    protected final void drawLogo(Graphics graphics)
    {
        //LOGO展示
        if(keysPressed!=0||keysHeld!=0)
        {
            // Runs on every frame while a key stays in a mask; keys are not cleared here, so a key
            // held through step 25 also ends the second logo.
            if(logoStep<25) {logoStep=25;} else{logoStep=50;}

        }

        if(logoStep>=50) //是否展示完LOGO
        {
            // Frees the image and asks for garbage collection before the cover screen loads its
            // own images.
            if(logoImage!=null)
            {
                logoImage=null;
                System.gc();//垃圾回收
            }
            logoStep=0;

            setState((byte)11);

            return;
        }

        switch(logoStep)
        {
            case 0:

                logoImage=loadImage("/logo_0.png");

                break;

            case 25:

                logoImage=loadImage("/logo_1.png");

                break;

        }

        if(logoImage!=null)
        {

            graphics.setColor(0xffffff);

            graphics.fillRect(0,0,176,208);

            graphics.drawImage(logoImage,88,104,Graphics.HCENTER|Graphics.VCENTER);

            // The image is dropped after being drawn, so it is drawn only on the frame where it
            // was loaded.
            logoImage=null;

        }

        logoStep++;

    }//drawLogo()
    /**
     * Anchor 20 is TOP|LEFT and 24 is TOP|RIGHT, so one copy starts at scrollX and the other ends
     * there, which fills the 176-pixel width for any scrollX. With flag set, the offset moves 2
     * pixels per call and wraps from 0 back to 176.
     */
    protected final void drawBackground(Graphics graphics,boolean flag)
    {
        //绘制并循环背景图片

        if(backImage==null)

            backImage=loadImage("/back.png");

            graphics.drawImage(backImage,scrollX,0,20);

            graphics.drawImage(backImage,scrollX,0,24);

        if(flag){

            scrollX-=2;

            if(scrollX<=0)scrollX=176;
        }

    }
    /**
     * Input is handled before drawing, and the method returns early once a choice has changed
     * state, because state 5 releases selectImage.
     */
    protected final void drawMenu(Graphics graphics)
    {//绘制主菜单

        drawBackground(graphics,false);//绘制背景

        if(updateMenu())return;

        graphics.drawImage(selectImage,88,10+menuIndex*30,17);

        for(int i=0;i<6;i++)
        {
            // Item 1 without a saved slot uses glyph 6 at y 52, the same place item 1 would take
            // (20+30+2).
            if(i==1&&!hasNameSlot)
                fontSprite.drawStacked(6,graphics,60,52);

            else
                fontSprite.drawStacked(i,graphics,60,20+i*30+2);

        }

    }

    /**
     * The list wraps at GameData.indexTable.length in both directions, e.g. moving up from 0 lands
     * on the last index.
     */
    private boolean updateMenu() //更新菜单
    {
        if(keysPressed==0) return false;

        boolean result=false;

        if(isKeyPressed((byte)14)||isKeyPressed((byte)17))
        {

            activateMenuItem();

            // Every item except 1 reports true. Item 1 only starts state 5 when hasNameSlot is
            // set, and then reports true too, as state 5 has released selectImage.
            if(menuIndex!=1||hasNameSlot)

                result=true;

        }
        else if(isKeyPressed((byte)11))
        {

            menuIndex--;

            if(menuIndex<0)

                menuIndex=(byte)(GameData.indexTable.length-1);//菜单选中长度获取
        }
        else if(isKeyPressed((byte)13))
        {

            menuIndex++;

            if(menuIndex==GameData.indexTable.length)

                menuIndex=0;

        }

        clearKeys();

        return result;

    }
    /**
     * Items 0, 2, 3 and 4 switch state. Item 1 acts only when hasNameSlot is set, and item 5 stops
     * the loop and exits through the midlet.
     */
    private void activateMenuItem()
    {
        switch(menuIndex)
        {
            case 0: 
                backIndex=0;
                setState((byte)2);
                return;
            case 1: 
                if(hasNameSlot)
                {
                    setState((byte)5);
                    return;
                }
                break;
            case 2:
                setState((byte)14);
                return;
            case 3:
                setState((byte)9);
                return;
            case 4: 
                setState((byte)8);
                return;
            case 5: //关闭
                stopThread();
                midlet.exitGame();
                break;
        }
    }
    /**
     * fontSprite is kept, so returning to the menu does not reload it.
     */
    private void releaseResources()
    {
        //释放游戏要用到的资源
        backImage=null;
        selectImage=null;
        rankImage=null;
        helpForm=null;

    }
    /**
     * Each resource is created only when missing, so calling this on every return to state 4
     * reloads only what releaseResources dropped.
     */
    private void loadResources()
    {//加载游戏要用到的资源
        if(backImage==null)
            backImage=loadImage("/back.png");
        if(fontSprite==null)
            fontSprite=new Sprite("/word.png",7,0,0);
        if(selectImage==null)
            selectImage=loadImage("/select.png");
        if(rankImage==null)
            rankImage=loadImage("/rank.png");
        if(helpForm==null)
        {
            helpForm=new Form("帮助说明");
            helpForm.append(GameData.getLabel(7));
            helpForm.addCommand(new Command(GameData.getLabel(16),Command.BACK,0));
            helpForm.setCommandListener(this);
        }

    }
    /**
     * Key indices 17, 18 and 14 leave for state 4; 10 (LEFT) turns music on and 12 (RIGHT) turns
     * it off. The chosen option is drawn white and the other grey; anchor 17 is TOP|HCENTER.
     */
    protected final void drawSoundSettings(Graphics graphics)
    {

        drawBackground(graphics,false);
        if(isKeyPressed((byte)17)||isKeyPressed((byte)18)||isKeyPressed((byte)14))
            //退出
        {
            setState((byte)4);
            return;
        }
        if(isKeyPressed((byte)10))
            musicOn=true;//按下左键
        else if(isKeyPressed((byte)12))
            musicOn=false;//右键

        clearKeys();
        graphics.setColor(7809);
        graphics.drawString(GameData.getLabel(17),88,75,17);
        graphics.setColor(musicOn?0xffffff:0x888888);
        graphics.drawString(GameData.getLabel(25),70,105,17);
        graphics.setColor(!musicOn?0xffffff:0x888888);
        graphics.drawString(GameData.getLabel(26),106,105,17);
    }//drawSoundSettings(Graphics g)
    /**
     * Any pending key acts before drawing: index 18 exits, and index 9 (NUM9, used to show the
     * client number) does nothing. Other keys go to state 4 once progress has reached 3, or else
     * to state 21, the authorization prompt.
     */
    protected final void drawCover(Graphics graphics)
    {
        if(keysPressed!=0)
        {
            if(isKeyPressed((byte)18))
            {
                stopThread();
                midlet.exitGame();
                return;
            }
            if(!isKeyPressed((byte)9))
            {
                if(progress>=3)
                {
                    setState((byte)4);
                    coverImage=null;
                    moneyImages=null;
                    return;
                }

                setState((byte)21);
            }

            return;

        }
        if(coverImage==null)
        {
            coverImage=loadImage("/cover.png");
        }
        if(coverImage!=null)
            graphics.drawImage(coverImage,0,0,20);

            graphics.setColor(0);
        if(helpKeyHeld)graphics.drawString("客户编号="+loader.clientNumber,0,0,0);
        // Blinks with a six-frame cycle; anchors 33 (BOTTOM|HCENTER) and 17 (TOP|HCENTER) place
        // the two lines just above and just below y 104.
        if(frameCount%6>2)
        {
            drawOutlinedText(graphics,"按任意键确定",88,104,33,0xffffff,0);
            drawOutlinedText(graphics,"开启无限乐趣",88,104,17,0xffffff,0);
        }
        // Anchor 36 is BOTTOM|LEFT, pinning the icon to the lower-left corner; moneyImages must
        // still be loaded.
        if(progress>=3)
            graphics.drawImage(moneyImages[1],0,208,36);
        else
            graphics.drawImage(moneyImages[0],0,208,36);

    }
    /**
     * After 30 frames, or on the next frame once a key sets timer to 30, this starts a worker that
     * runs the loader steps and then picks the next state. Index 18 returns to the cover before
     * the worker starts.
     */
    protected final void drawAuthScreen(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0,0,176,208);
        graphics.setColor(0xffffff);
        graphics.drawString("系统将连接网络进行游",88,30,17);
        graphics.drawString("戏授权，请确认您的手",88,50,17);
        graphics.drawString("机能连接网络，一般的",88,70,17);
        graphics.drawString("接入点可选择移动梦网",88,90,17);
        graphics.drawString("确定",0,208,0x24);

        if(timer<30){
            timer++;
        }else{

            Thread t=new Thread()
            {

                public final synchronized void run()
                {
                    try
                    {
                        int count=0;
                        // Runs the steps numbered progress+1 up to 3, saving after each, so a
                        // restart resumes after the last saved step. A failed step throws to leave
                        // the loop with progress unchanged.
                        while(progress<3&&!loadFailed)
                        {

                            boolean success=loader.loadStep(progress+1,true);

                            if(!success) throw new Exception();

                            progress++;

                            saveProgress();

                        }

                    }

                    catch(Exception e){

                    }

                    // Called from the worker thread, not the paint thread: 21 if loadFailed is
                    // set, 4 if all steps are done, otherwise 23.
                    if(loadFailed)
                    {

                        setState((byte)21);

                    }
                    else if(progress>=3)
                    {
                        setState((byte)4);
                    }
                    else
                    {

                        setState((byte)23);

                    }
                }

            };

            // State 22 is set just before the start, so the game thread shows the waiting screen
            // while the worker runs, and a worker that ends at once is not overwritten by it.
            setState((byte)22);

            t.start();

        }

        if(keysPressed!=0)
        {
            if(isKeyPressed((byte)18))
            {
                setState((byte)11);
                return;
            }
            timer=30;
        }
    }
    /**
     * The status line blinks on a six-frame cycle, with timer wrapping after 120. Index 18 returns
     * to the cover, but the worker keeps running, and its final setState still takes effect.
     */
    final void drawAuthorizing(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0,0,176,208);
        graphics.setColor(0xffffff);
        graphics.drawString("系统正在进行软件授权",88,20,17);
        graphics.drawString("请耐心等待，即刻开启",88,40,17);
        graphics.drawString("精彩游戏哦！",88,60,17);
        graphics.drawString("提示:一般可选择移动",88,80,17);
        graphics.drawString("梦网作为接入点",88,100,17);
        timer++;

        if(timer>120)timer=0;

        if(timer%6<3)
            graphics.setColor(0xffff00);
        else
            graphics.setColor(0xffffff);

        graphics.drawString("系统授权中...",88,120,17);

        if(isKeyPressed((byte)18))setState((byte)11);//关

    }
    /**
     * Index 18 goes back to the cover; 17, 5 (NUM5) or 19 (code -5) return to state 21 for another
     * attempt.
     */
    final void drawAuthFailed(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0,0,176,208);
        graphics.setColor(0xffffff);
        graphics.drawString("授权失败，请确认您的",88,50,17);
        graphics.drawString("手机已开通GRPS并能",88,70,17);
        graphics.drawString("连接网络,开通方法请",88,90,17);
        graphics.drawString("咨询10086",88,110,17);
        graphics.drawString("再试一次",0,208,36);
        if(keysPressed==0)return;

        if(isKeyPressed((byte)18))
            setState((byte)11);
        else if(isKeyPressed((byte)17)||isKeyPressed((byte)5)||isKeyPressed((byte)19))
            setState((byte)21);
    }
    /**
     * Each call draws one 2-pixel bar per 16-pixel cell at offset (10-wipeTimer)*2: 0 when the
     * timer is 10 and 18 when it is 1. 11 columns cover the 176 width and 13 rows the 208 height.
     */
    protected final void drawWipe(Graphics graphics)
    {
        if(wipeTimer==0)
        {
            setState(wipeNext);
            return;
        }
        graphics.setClip(0,0,176,208);
        graphics.setColor(0);
        if((wipePattern&1)==1)
        {
            for(int i=0;i<11;i++)
                graphics.fillRect((10-wipeTimer)*2+16*i,0,2,208);
        }
        if(((wipePattern>>1)&1)==1)
        {
            for(int i=0;i<13;i++)
                graphics.fillRect(0,(10-wipeTimer)*2+16*i,176,2);
        }
        wipeTimer--;
    }
    /**
     * Shows only the first five of the six ranking slots; the sixth is just scratch space for a
     * new entry.
     */
    protected final void drawRanking(Graphics graphics)
    {
        drawBackground(graphics,false);
        if(isKeyPressed((byte)18)||isKeyPressed((byte)17)||isKeyPressed((byte)14))
        {
            setState((byte)4);
            return ;
        }
        if(rankImage==null)
            rankImage=loadImage("/rank.png");
        graphics.drawImage(rankImage,50,8,20);
        graphics.setColor(7809);
        graphics.drawString("名次",22,60,20);
        graphics.drawString("姓名",60,60,20);
        graphics.drawString("分数",128,60,20);
        for(int i=0;i<5;i++)
        {
            graphics.drawString((i+1)+"",28,85+i*25,20);
            graphics.drawString(rankNames[i],59,85+i*25,20);
            graphics.drawString(rankScores[i]+"",151,85+i*25,24);
        }
    }
/**
 * Quicksort with the first score as pivot, in descending order, swapping names together with
 * scores so each pair stays matched. Both index ranges are inclusive.
 */
private void sortRanking(int lo,int hi)
{//排名排序
    int low,high;
    int pivot;
    low=lo;high=hi;
    pivot=rankScores[low];
    while(low<high)
    {
        while(rankScores[low]>pivot)
            ++low;
        while(rankScores[high]<pivot)
            --high;
        if(low<=high)
        {
            int swap=rankScores[low];
            rankScores[low]=rankScores[high];
            rankScores[high]=swap;
            String s=rankNames[low];
            rankNames[low]=rankNames[high];
            rankNames[high]=s;
            ++low;
            --high;
        }
    }
    if(high>lo)
        sortRanking(lo,high);
    if(low<hi)
        sortRanking(low,hi);
}

    /**
     * Reads five name and score pairs into arrays of six, leaving the sixth slot null and 0. A
     * read error partway is swallowed and still returns true, so later slots stay null.
     */
    private boolean loadRanking(){
        //读取游戏排名
        byte[] data;

        if((data=GameData.accessRecordStore(true,null,"rank"))!=null)
        {

            rankNames=new String[6];

            rankScores=new int[6];

            try
            {

                ByteArrayInputStream bais=new ByteArrayInputStream(data);

                DataInputStream dis=new DataInputStream(bais);

                for(int i=0;i<rankNames.length-1;i++)
                {

                    rankNames[i]=dis.readUTF();

                    rankScores[i]=dis.readInt();

                }

                bais.close();
                dis.close();
            }
            catch(Exception e)
            {
            }

            return true;

        }

        return false ;

    }
    /**
     * Sorts all six slots and writes only the top five, so the lowest score drops out; e.g. a new
     * 2500 enters between 5000 and 2000, and 1000 is lost.
     */
    private void saveRanking()
    {
        sortRanking(0,rankNames.length-1);
        try
        {
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            DataOutputStream dos=new DataOutputStream(baos);
            for(int i=0;i<rankNames.length-1;i++)
            {
                dos.writeUTF(rankNames[i]);
                dos.writeInt(rankScores[i]);
            }
            // The record store helper deletes and rewrites the "rank" store on every save.
            GameData.accessRecordStore(false,baos.toByteArray(),"rank");
            dos.close();
            baos.close();
        }
        catch(Exception e){}
    }
    /**
     * Input is handled first, and drawing stops once the name has been saved, because nameChars is
     * then null. The character at nameIndex blinks on odd frames.
     */
    protected final void drawNameEntry(Graphics graphics)
    {
        drawBackground(graphics,false);
        if(updateNameEntry())return;
        graphics.setColor(0xff,157,0x11);
        graphics.drawString(GameData.getLabel(21),15,15,20);
        for(int i=0;i<3;i++)
            if(i!=nameIndex||frameCount%2==0)
                graphics.drawChar(nameChars[i],100+i*15,15,20);
        // 28 cells in 7 columns and 4 rows: 0 to 25 are A to Z, 26 is a blank and 27 steps back.
        // E.g. cell 9 ('J') sits at column 2, row 1, so x=59 and y=80.
        for(int i=0;i<28;i++){
            if(i==keyboardIndex)graphics.setColor(0xffffff);
            switch(i)
            {
                case 26:

                    graphics.drawChar('_',15+i%7*22,50+i/7*30,20);

                    break;
                case 27:

                    graphics.drawString("后退",9+i%7*22,50+i/7*30,20);

                    break;
                default:

                    graphics.drawChar((char)(65+i),15+i%7*22,50+i/7*30,20);

                    break;
            }

            if(i==keyboardIndex)graphics.setColor(0xff,157,0x11);

        }

        graphics.setColor(0xffff00);

        graphics.drawString("选择",12,200,36);

        graphics.drawString("确定",164,200,40);

    }
    private boolean updateNameEntry()
    {
        if(keysPressed==0)return false ;

        boolean result=false;

        if(isKeyPressed((byte)17) || isKeyPressed((byte)19) ||

                isKeyPressed((byte)5))
        {

            // Cell 26 writes '_' and advances, cell 27 moves back without erasing, and any letter
            // writes char 65+index. nameIndex stops at 2, so extra letters overwrite the last one.
            switch(keyboardIndex)

            {
                case 26:

                    nameChars[nameIndex]='_';

                    if(nameIndex<2) nameIndex++;

                    break;

                case 27:

                    if(nameIndex>0) nameIndex--;

                    break;

                default:

                    nameChars[nameIndex]=(char)(keyboardIndex+65);

                    if(nameIndex<2) nameIndex++;

                    break;

            }

        }
        else if(isKeyPressed((byte)18))
        {

            // setState(14) leaves nameChars alone, so the name can still be copied into the sixth
            // slot, sorted and saved before nameChars is dropped.
            setState((byte)14);

            rankNames[rankNames.length-1]=String.valueOf(nameChars);

            rankScores[rankScores.length-1]=score;

            saveRanking();

            nameChars=null;
            result=true;

        }
        else if(isKeyPressed((byte)10))
        {

            keyboardIndex--;

            if(keyboardIndex<0)

                keyboardIndex=27;//移动到字母后退上面

        }
        else if(isKeyPressed((byte)12))
        {

            keyboardIndex++;

            if(keyboardIndex>=28)

                keyboardIndex=0;

        }
        else if(isKeyPressed((byte)11))
        {

            // Moves one row with wraparound, e.g. index 3 up gives -4+28 = 24, and 24 down gives
            // 31-28 = 3.
            keyboardIndex-=7;

            if(keyboardIndex<0)

                keyboardIndex+=28;//向上滑到底部

        }
        else if(isKeyPressed((byte)13))
        {

            keyboardIndex+=7;

            if(keyboardIndex>=28)

                keyboardIndex-=28;//向下滑动到顶部

        }

        clearKeys();

        return result;
    }
    /**
     * Realizes and prefetches once at startup so later starts are quick. On any failure midiPlayer
     * stays null or is left only partly prepared, and playSound and stopSound check for null.
     */
    private void loadSound()
    {
        InputStream midiStream=null;
        try
        {
            midiStream=getClass().getResourceAsStream("/sound.mid");
            midiPlayer=Manager.createPlayer(midiStream,"audio/midi");
            midiPlayer.realize();   //占用资源并搭载到MIDI接口
            midiPlayer.prefetch();  //缓冲
        }
        catch(Exception e) {
        }
        finally
        {
            try
            {
                // A missing resource leaves midiStream null; the resulting exception is caught
                // here.
                midiStream.close();
            }
            catch(Exception e){}
        }
    }// loadSound()
    public final void playSound()
    {
        if(midiPlayer==null){
            return;
        }
        // Starting only when not already STARTED lets this be called on every frame without
        // restarting the tune.
        if(midiPlayer.getState()!=Player.STARTED)
        {
            try
            {
                midiPlayer.start();
            }
            catch(MediaException me){
            }
        }
    }
    public final void stopSound()
    {
        if(midiPlayer==null){
            return;
        }
        if(midiPlayer.getState()==Player.STARTED){
            try
            {
                midiPlayer.stop();
                // Rewinding after the stop makes the next playSound begin from the start.
                midiPlayer.setMediaTime(0L);//停止播放
            }
            catch(MediaException me)
            {
            }
        }
    }
    /**
     * Draws the text four times, offset one pixel left, up, right and down in the outline colour,
     * then once at the exact position in the text colour on top.
     */
    private static void drawOutlinedText(Graphics graphics,String text,int x,int y,int anchor,int outlineColor,int textColor)
    {
       graphics.setColor(outlineColor);
       graphics.drawString(text,x-1,y,anchor);
       graphics.drawString(text,x,y-1,anchor);
       graphics.drawString(text,x+1,y,anchor);
       graphics.drawString(text,x,y+1,anchor);
       graphics.setColor(textColor);
       graphics.drawString(text,x,y,anchor);
       }
    /**
     * Only the first byte of the record is used; when no record exists, progress keeps its current
     * value.
     */
    private synchronized void loadProgress()
    {
        byte[] data;
        if((data=accessRecordStore(true,null,"sms"))!=null)
            progress=data[0];
    }
    public final synchronized void saveProgress()
    {
        accessRecordStore(false,new byte[]{progress},"sms");
    }//保存进度
    /**
     * A write deletes the store and recreates it, so the data always lands in record 1. A read
     * returns record 1, or null when the store is empty; opening for a read creates the store if
     * it is absent. All exceptions are swallowed and give null, and a write with null data returns
     * at once.
     */
    private static byte[] accessRecordStore(boolean readOnly,byte[] in,String name)
    {
        byte[] data=null;
        if(in==null&&readOnly==false) return null;
        if(readOnly==false)
        {
            try
            {
                RecordStore.deleteRecordStore(name);
            }
            catch(Exception e){}
        }

        try
        {
            RecordStore r=RecordStore.openRecordStore(name,true);

            if(r.getNumRecords()==0)
            {
                if(readOnly==false)
                    r.addRecord(in,0,in.length);
            }
            else
            {
                if(readOnly)
                    data=r.getRecord(1);
                else
                    r.setRecord(1,in,0,in.length);
            }
            r.closeRecordStore();
        }
        catch(Exception e){}
        return data;//保存并读取数据
    }

}//GameCanvas.java
