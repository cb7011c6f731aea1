import javax.microedition.lcdui.Graphics;

/**
 * The canvas GameMIDlet shows: paint runs one frame of the current state, and play lives here.
 */
public final class MainCanvas extends GameCanvas
{
    private Sprite[] fishSprites=new Sprite[21];//类型0-17, 100-102
    private Sprite[] bombSprites=new Sprite[4];
    private Sprite[] itemSprites=new Sprite[4];//拾取物类型2, 3
    private int wave;//当前波次
    private int spawned;//本波已出现的敌人

    public MainCanvas(GameMIDlet dlet)
    {
        super(dlet);
        // Each sprite's offsets are its half extents, so an entity's x, y is its centre.
        for(int i=0;i<fishSprites.length;i++)
        {
            int type=i<18?i:i+82;
            int[] data=Entity.getUnitData(type);
            fishSprites[i]=new Sprite("/fish"+type+".png",1,data[0],data[1]);
        }
        for(int i=0;i<bombSprites.length;i++)
        {
            Bomb bomb=new Bomb(0,0,(byte)i,(byte)0,0,0,true);
            bombSprites[i]=new Sprite("/bomb"+i+".png",1,bomb.hitWidth/100,bomb.hitHeight/100);
        }
        itemSprites[2]=new Sprite("/item2.png",1,8,8);
        itemSprites[3]=new Sprite("/item3.png",1,8,8);
        explosionSprite=new Sprite("/boom.png",3,12,12);
    }

    public void paint(Graphics graphics)
    {
        switch(getState())
        {
            case 0:
                drawLogo(graphics);
                break;
            case 11:
                drawCover(graphics);
                break;
            case 21:
                drawAuthScreen(graphics);
                break;
            case 22:
                drawAuthorizing(graphics);
                break;
            case 23:
                drawAuthFailed(graphics);
                break;
            case 4:
                drawMenu(graphics);
                break;
            case 9:
                drawSoundSettings(graphics);
                break;
            case 8:
                openHelpForm();
                break;
            case 14:
                drawRanking(graphics);
                break;
            case 15:
                drawNameEntry(graphics);
                break;
            case 13:
                drawWipe(graphics);
                break;
            case 2:
                loadLevel();
                break;
            case 5:
                play(graphics);
                break;
            case 17:
                drawPause(graphics);
                break;
            case 12:
            case 16:
                drawEnd(graphics);
                break;
        }
    }

    /**
     * A new game (backIndex 0) makes the player; a later level keeps it, with its size, energy and
     * shot level, and puts it back at the start.
     */
    private void loadLevel()
    {
        if(backIndex==0)
        {
            score=0;
            player=new Aircraft(30,104);
            hasNameSlot=true;
        }
        else
        {
            player.x=3000;
            player.y=10400;
        }
        mapData=GameData.getLevelLayout(backIndex+1);
        clear(enemies);
        clear(playerShots);
        clear(enemyShots);
        clear(pickups);
        enemyCount=playerShotCount=enemyShotCount=pickupCount=0;
        wave=spawned=0;
        clearBackImage();
        setState((byte)5);
    }

    private static void clear(Entity[] list)
    {
        for(int i=0;i<list.length;i++)
            list[i]=null;
    }

    private void play(Graphics graphics)
    {
        if(musicOn)playSound();
        if(isKeyPressed((byte)18))
        {
            setState((byte)17);
            return;
        }
        if(player.state==5)movePlayer();
        // 5, fire or centre: a held urchin is shot, otherwise the catching shot goes out.
        if(consumeKey((byte)5)|consumeKey((byte)14)|consumeKey((byte)19))
        {
            if(urchinHeld)
            {
                urchinShotArmed=true;
                urchinHeld=false;
            }
            else
                catchShotArmed=true;
            player.shoot();
            catchShotArmed=false;
        }
        spawnWave();
        updateEnemies();
        playerShotCount=updateAll(playerShots,playerShotCount);
        enemyShotCount=updateAll(enemyShots,enemyShotCount);
        pickupCount=updateAll(pickups,pickupCount);
        if(player.hitCooldown>0)player.hitCooldown--;
        // The player grows at energy 40 and 80, and its hit box and muzzle with it.
        if(player.type==100&&energy>=40||player.type==101&&energy>=80)
        {
            int[] data=Entity.getUnitData(++player.type);
            player.hitWidth=(short)(data[0]*100);
            player.hitHeight=(short)(data[1]*100);
            player.offsetX[0]=(short)(data[6]*100);
        }
        drawPlay(graphics);
        if(player.state==6)
        {
            // The player is done: the game-over screen follows 10 ticks later.
            if(player.explodeTimer==0)
                player.explodeTimer=10;
            else if(--player.explodeTimer==0)
                setState((byte)12);
        }
        else if(wave==mapData.length&&enemyCount==0)
        {
            backIndex++;
            if(backIndex>2)
                setState((byte)16);
            else
                beginWipe((byte)2);
        }
    }

    /**
     * Held direction keys move the player by its speed, on the screen and below the status bar.
     */
    private void movePlayer()
    {
        if(isKeyPressed((byte)10)||isKeyPressed((byte)4))
            player.x-=player.velX;
        if(isKeyPressed((byte)12)||isKeyPressed((byte)6))
            player.x+=player.velX;
        if(isKeyPressed((byte)11)||isKeyPressed((byte)2))
            player.y-=player.velY;
        if(isKeyPressed((byte)13)||isKeyPressed((byte)8))
            player.y+=player.velY;
        player.x=Math.max(player.hitWidth,Math.min(17600-player.hitWidth,player.x));
        player.y=Math.max(2000+player.hitHeight,Math.min(20800-player.hitHeight,player.y));
    }

    /**
     * A layout row {{interval},{kind,count,type}} spawns count enemies, one every interval ticks,
     * then the next row follows.
     */
    private void spawnWave()
    {
        if(wave==mapData.length||timer++%mapData[wave][0][0]!=0)return;
        byte[] row=mapData[wave][1];
        spawnEnemy(row[0],row[2]);
        if(++spawned==row[1])
        {
            wave++;
            spawned=0;
        }
    }

    private void updateEnemies()
    {
        for(int i=0;i<enemies.length;i++)
        {
            Aircraft enemy=enemies[i];
            if(enemy==null)continue;
            if(enemy.explodeTimer>0)
            {
                // A shot-down enemy stops and shows the explosion, then leaves a pickup behind.
                enemy.state=6;
                if(--enemy.explodeTimer==0)
                {
                    enemies[i]=null;
                    enemyCount--;
                    dropPickup(enemy);
                }
                continue;
            }
            enemy.update();
            if(enemy.hitCooldown>0)enemy.hitCooldown--;
            if(enemy.state==0||enemy.state==6)
            {
                enemies[i]=null;
                enemyCount--;
            }
        }
    }

    private static byte updateAll(Entity[] list,byte count)
    {
        for(int i=0;i<list.length;i++)
        {
            if(list[i]==null)continue;
            list[i].update();
            if(list[i].state==0)
            {
                list[i]=null;
                count--;
            }
        }
        return count;
    }

    /**
     * One time in four the pickup raises the shot, else it is worth 100; it sinks 1 px a tick and
     * goes after 5 s.
     */
    private void dropPickup(Aircraft enemy)
    {
        for(int i=0;i<pickups.length;i++)
        {
            if(pickups[i]==null)
            {
                Pickup pickup=new Pickup();
                pickup.x=enemy.x;
                pickup.y=enemy.y;
                pickup.type=(byte)(randomRange(0,3)==0?2:3);
                pickup.value=100;
                pickup.state=1;
                pickup.velY=100;
                pickup.interval=5;
                pickup.hitWidth=pickup.hitHeight=800;
                pickups[i]=pickup;
                pickupCount++;
                return;
            }
        }
    }

    private void drawPlay(Graphics graphics)
    {
        graphics.drawImage(backImages[0],0,0,20);
        for(int i=0;i<pickups.length;i++)
            if(pickups[i]!=null)pickups[i].draw(graphics,itemSprites[pickups[i].type]);
        for(int i=0;i<enemies.length;i++)
        {
            Aircraft enemy=enemies[i];
            if(enemy==null)continue;
            // An enemy blinks while its hitCooldown runs.
            if(enemy.explodeTimer>0)
                explosionSprite.drawCycled(graphics,enemy.x/100,enemy.y/100);
            else if(enemy.hitCooldown==0||frameCount%2==0)
                enemy.draw(graphics,fishSprites[enemy.type]);
        }
        if(player.state==6)
            explosionSprite.drawCycled(graphics,player.x/100,player.y/100);
        else
            player.draw(graphics,fishSprites[player.type-82]);
        for(int i=0;i<playerShots.length;i++)
            if(playerShots[i]!=null)playerShots[i].draw(graphics,bombSprites[playerShots[i].type]);
        for(int i=0;i<enemyShots.length;i++)
            if(enemyShots[i]!=null)enemyShots[i].draw(graphics,bombSprites[enemyShots[i].type]);
        // The status bar: score, energy, level, and the urchin while one is held. The sprites
        // left their clips behind.
        graphics.setClip(0,0,176,208);
        graphics.setColor(0);
        graphics.fillRect(0,0,176,20);
        graphics.setColor(0xffffff);
        graphics.drawString(""+score,2,3,20);
        graphics.drawString("能量"+energy,64,3,20);
        graphics.drawString("第"+(backIndex+1)+"关",116,3,20);
        if(urchinHeld)fishSprites[14].drawCycled(graphics,166,10);
    }

    /**
     * Right soft, 5 or centre go on with the game; left soft goes to the menu, where item 1
     * continues it.
     */
    private void drawPause(Graphics graphics)
    {
        if(isKeyPressed((byte)18)||isKeyPressed((byte)5)||isKeyPressed((byte)19))
        {
            setState((byte)5);
            return;
        }
        if(isKeyPressed((byte)17))
        {
            setState((byte)4);
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0,0,176,208);
        graphics.setColor(0xffffff);
        graphics.drawString("暂停",88,90,17);
        graphics.drawString("主菜单",0,208,36);
        graphics.drawString(GameData.getLabel(16),176,208,40);
    }

    /**
     * Game over (12) and victory (16) show the score; any key goes on to name entry.
     */
    private void drawEnd(Graphics graphics)
    {
        if(keysPressed!=0)
        {
            setState((byte)15);
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0,0,176,208);
        graphics.setColor(0xffffff);
        if(getState()==16)
        {
            graphics.drawString(GameData.getLabel(20),88,50,17);
            graphics.drawString(GameData.getLabel(15),88,70,17);
        }
        graphics.drawString("得分:"+score,88,100,17);
        graphics.drawString(GameData.getLabel(11),88,140,17);
    }
}
