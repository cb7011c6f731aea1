/*
 * Plays through the shared canvas as a user would, starting with menu item 0, then frames and key
 * presses. It checks: a new game and level change, movement bounds, level 1's spawning, eating and
 * growth, the urchin, pickups, each boss through to victory, pause, the end screens and music. The
 * helpers work together. newGame reaches play, and alone leaves one placed enemy. present finds an
 * enemy and also checks enemyCount against the live slots. untilBoss runs frames with the player
 * kept out of contact, and fire shoots once and waits for the shot to end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.Test;

public class PlayTest
{
    /**
     * After -5, the first frame moves the menu to 2 and the second loads the level into 5.
     * Clearing the cooldown lets contact count.
     */
    private static MainCanvas newGame() throws Exception
    {
        MainCanvas canvas=Host.start();
        canvas.setState((byte)4);
        canvas.menuIndex=0;
        Host.press(-5);
        Host.frames(2);
        GameCanvas.player.hitCooldown=0;
        return canvas;
    }

    /** Leaves one enemy of that type, dx hundredths in front of the player and level with it. */
    private static Aircraft alone(int type,int dx)
    {
        for(int i=0;i<GameCanvas.enemies.length;i++)
            GameCanvas.enemies[i]=null;
        GameCanvas.enemyCount=0;
        // Kind 1 with its type is placed straight into slot 0.
        GameCanvas.spawnEnemy(1,(byte)type);
        Aircraft enemy=GameCanvas.enemies[0];
        enemy.x=GameCanvas.player.x+dx;
        enemy.y=GameCanvas.player.y;
        enemy.velY=0;
        return enemy;
    }

    /**
     * Every call also asserts that enemyCount equals the number of live slots. A null argument
     * only makes that check.
     */
    private static boolean present(Aircraft enemy)
    {
        int live=0;
        boolean found=false;
        for(int i=0;i<GameCanvas.enemies.length;i++)
        {
            if(GameCanvas.enemies[i]!=null)live++;
            found|=GameCanvas.enemies[i]==enemy;
        }
        assertEquals(live,GameCanvas.enemyCount);
        return found;
    }

    /** Runs frames, the player kept out of contact, until the state changes or a boss of that kind is in. */
    private static Aircraft untilBoss(int kind,int count)
    {
        for(int i=0;i<count;i++)
        {
            // A cooldown of 50 is set again on each frame, so no fish can end the player on the
            // way.
            GameCanvas.player.hitCooldown=50;
            Host.frames(1);
            for(int j=0;j<GameCanvas.enemies.length;j++)
                if(GameCanvas.enemies[j]!=null&&GameCanvas.enemies[j].kind==kind)return GameCanvas.enemies[j];
            // The loop stops when play ends, for example when a cleared level starts its wipe.
            if(Host.canvas.getState()!=5)break;
        }
        return null;
    }

    @Test
    public void aNewGameMakesThePlayerAndALaterLevelKeepsIt() throws Exception
    {
        MainCanvas canvas=Host.start();
        // A new game sets hasNameSlot again even when it was cleared.
        canvas.hasNameSlot=false;
        canvas.setState((byte)4);
        canvas.menuIndex=0;
        Host.tap(-5);
        assertEquals(2,canvas.getState());
        Host.frames(1);
        assertEquals(5,canvas.getState());
        Aircraft player=GameCanvas.player;
        assertEquals(100,player.type);
        assertEquals(3000,player.x);
        assertEquals(10400,player.y);
        assertEquals(5,player.state);
        assertEquals(15,GameCanvas.mapData[1][1][2]);
        assertEquals(0,GameCanvas.enemyCount);
        assertNull(GameCanvas.enemies[0]);
        assertTrue(canvas.hasNameSlot);
        player.x=9000;
        // With backIndex 1, the same player object is kept and moved back to x 3000, and the
        // second level's layout is loaded.
        GameCanvas.backIndex=1;
        canvas.setState((byte)2);
        Host.frames(1);
        assertSame(player,GameCanvas.player);
        assertEquals(3000,player.x);
        assertEquals(22,GameCanvas.mapData[1][1][0]);
    }

    @Test
    public void heldKeysMoveThePlayerInsideThePlayfield() throws Exception
    {
        MainCanvas canvas=newGame();
        Aircraft player=GameCanvas.player;
        player.hitCooldown=50;//no fish ends it on the way
        canvas.keyPressed(-4);
        Host.frames(2);
        canvas.keyReleased(-4);
        // Two frames of held -4 move the player from 3000 to 3800, 400 a frame.
        assertEquals(3800,player.x);
        // Each row is {key, start, expected}, and each is clamped against a type-100 half extent
        // of 1000 by 600. Left: 1200-400=800, raised to 1000. Up: 2700-400=2300, raised to
        // 2000+600=2600. Right: 17400, lowered to 17600-1000=16600. Down: 20400, lowered to
        // 20800-600=20200.
        int[][] moves={{'4',1200,1000},{-1,2700,2600},{'6',17000,16600},{'8',20000,20200}};
        for(int i=0;i<moves.length;i++)
        {
            if(i%2==0)player.x=moves[i][1];else player.y=moves[i][1];
            canvas.keyPressed(moves[i][0]);
            Host.frames(1);
            canvas.keyReleased(moves[i][0]);
            assertEquals(moves[i][2],i%2==0?player.x:player.y);
        }
    }

    @Test
    public void levelOneSendsAHundredFishThenItsBoss() throws Exception
    {
        newGame();
        List<Aircraft> fish=new ArrayList<Aircraft>();
        for(int tick=0;tick<1990;tick++)
        {
            GameCanvas.player.hitCooldown=50;
            Host.frames(1);
            for(int i=0;i<GameCanvas.enemies.length;i++)
            {
                Aircraft enemy=GameCanvas.enemies[i];
                if(enemy!=null&&!fish.contains(enemy))
                {
                    assertEquals(-1,enemy.kind);
                    // Level 1's fish are all kind -1, and each arrives on a tick that is a
                    // multiple of 20.
                    assertEquals(0,tick%20);
                    fish.add(enemy);
                }
            }
            present(null);
        }
        assertEquals(100,fish.size());
        assertFalse(present(fish.get(95)));
        // After the hundredth fish, the next frame brings the first boss, kind 21, type 15.
        Aircraft boss=untilBoss(21,1);
        assertNotNull(boss);
        assertEquals(15,boss.type);
    }

    @Test
    public void smallFishAreEatenAndBiggerOnesEndThePlayer() throws Exception
    {
        MainCanvas canvas=newGame();
        Aircraft small=alone(0,500);
        Host.frames(1);
        // A small fish 5 px ahead is eaten in one frame, worth 500.
        assertFalse(present(small));
        assertEquals(500,GameCanvas.score);
        assertEquals(4,GameCanvas.energy);
        alone(3,500);
        Host.frames(1);
        // A middle fish ends the player. That first frame sets the timer to 10, nine more frames
        // count it to 1, and the tenth frame reaches 0 and shows game over (12).
        assertEquals(6,GameCanvas.player.state);
        Host.frames(9);
        assertEquals(5,canvas.getState());
        Host.frames(1);
        assertEquals(12,canvas.getState());
    }

    @Test
    public void energyGrowsThePlayerAndWhatItCanEat() throws Exception
    {
        newGame();
        Aircraft player=GameCanvas.player;
        GameCanvas.energy=40;
        Host.frames(1);
        // At energy 40 the player becomes type 101, half width 16 px. A middle fish is then eaten
        // for 500*2, taking the score to 1000.
        assertEquals(101,player.type);
        assertEquals(1600,player.hitWidth);
        alone(3,500);
        Host.frames(1);
        assertEquals(1000,GameCanvas.score);
        GameCanvas.energy=80;
        Host.frames(1);
        // At 80 it becomes type 102, and a big fish adds 500*3 = 1500, taking the score to 2500. A
        // huge fish still ends it.
        assertEquals(102,player.type);
        alone(8,500);
        Host.frames(1);
        assertEquals(2500,GameCanvas.score);
        assertEquals(5,player.state);
        alone(11,500);
        Host.frames(1);
        assertEquals(6,player.state);
    }

    /** Fires with 5 and runs frames until the shot is gone, and one more to clear what it hit. */
    private static void fire()
    {
        Host.press('5');
        // i==0 gives the shot its first frame even before it is in slot 0. After that, the loop
        // runs at most 20 frames while the shot is alive.
        for(int i=0;i<20&&(i==0||GameCanvas.playerShots[0]!=null);i++)
            Host.frames(1);
        Host.frames(1);
    }

    @Test
    public void aCaughtUrchinIsShotAtFishTheHugeOnesSwallowIt() throws Exception
    {
        newGame();
        // The catching shot takes an urchin 60 px ahead, and the status bar then draws it at
        // 166,10. The test compares that pixel with the placeholder image's colour.
        Aircraft urchin=alone(14,6000);
        fire();
        assertTrue(GameCanvas.urchinHeld);
        assertFalse(present(urchin));
        assertEquals(Host.colour("/fish14.png"),Host.pixel(166,10));
        Aircraft middle=alone(3,6000);
        fire();
        assertFalse(GameCanvas.urchinHeld);
        assertEquals(1100,GameCanvas.score);
        // The explosion is drawn at the fish's centre. The fish then leaves within its six ticks
        // and drops one pickup.
        assertEquals(Host.colour("/boom.png"),Host.pixel(middle.x/100,middle.y/100));
        int ticks=0;
        while(present(middle))
        {
            Host.frames(1);
            ticks++;
        }
        assertTrue(ticks<=6);
        assertEquals(1,GameCanvas.pickupCount);
        alone(14,6000);
        fire();
        // A huge fish swallows the urchin shot. It keeps all 50 hit points, and the shot flag is
        // cleared.
        Aircraft huge=alone(12,6000);
        fire();
        assertTrue(present(huge));
        assertEquals(50,huge.hitPoints);
        assertFalse(GameCanvas.urchinShotArmed);
    }

    @Test
    public void pickupsAddTheirValueOrRaiseTheShot() throws Exception
    {
        newGame();
        Aircraft player=GameCanvas.player;
        GameCanvas.damageEnemy(alone(0,8000),(byte)5);
        Host.frames(6);
        Pickup pickup=GameCanvas.pickups[0];
        // A type 3 pickup moved onto the player adds its 100 and enters state 2. The slot is kept
        // for nine more frames and freed on the tenth.
        pickup.type=3;
        pickup.x=player.x;
        pickup.y=player.y;
        int score=GameCanvas.score;
        Host.frames(1);
        assertEquals(score+100,GameCanvas.score);
        assertEquals(2,pickup.state);
        Host.frames(9);
        assertSame(pickup,GameCanvas.pickups[0]);
        Host.frames(1);
        assertNull(GameCanvas.pickups[0]);
        assertEquals(0,GameCanvas.pickupCount);
        // Each type 2 pickup raises the urchin shot's damage, from 10 to 13 and then to 15, where
        // it stays.
        int[] damage={13,15,15};
        for(int i=0;i<damage.length;i++)
        {
            pickup=new Pickup();
            pickup.type=2;
            pickup.state=1;
            pickup.x=player.x;
            pickup.y=player.y;
            GameCanvas.pickups[0]=pickup;
            GameCanvas.pickupCount=1;
            Host.frames(1);
            assertEquals(damage[i],player.segments[0].damage);
        }
    }

    @Test
    public void eachBossFightsAndClearsItsLevelThenVictory() throws Exception
    {
        MainCanvas canvas=newGame();
        Aircraft player=GameCanvas.player;
        // The bullet type each boss fires, as getSegmentData gives it: 2 for the first boss and 3
        // for the other two.
        byte[] bullets={2,3,3};
        for(int level=0;level<3;level++)
        {
            Aircraft boss=untilBoss(21+level,2100);
            int entry=boss.x;
            boolean fired=false,urchin=false;
            // Over 60 frames, the boss moves left, fires its bullet, and an urchin of kind 1
            // appears.
            for(int i=0;i<60;i++)
            {
                GameCanvas.player.hitCooldown=50;
                Host.frames(1);
                for(int j=0;j<GameCanvas.enemyShots.length;j++)
                    fired|=GameCanvas.enemyShots[j]!=null&&GameCanvas.enemyShots[j].type==bullets[level];
                for(int j=0;j<GameCanvas.enemies.length;j++)
                    urchin|=GameCanvas.enemies[j]!=null&&GameCanvas.enemies[j].type==14&&GameCanvas.enemies[j].kind==1;
            }
            assertTrue(boss.x<entry);
            assertTrue(fired);
            assertTrue(urchin);
            // alone empties the slots and sets the count to 1, and the boss then takes slot 0. The
            // player, 60 px to its left with an urchin held, then fires for 10 damage.
            alone(0,0);
            GameCanvas.enemies[0]=boss;
            player.x=boss.x-6000;
            player.y=boss.y;
            GameCanvas.urchinHeld=true;
            int hitPoints=boss.hitPoints;
            fire();
            assertEquals(hitPoints-10,boss.hitPoints);
            GameCanvas.damageEnemy(boss,(byte)boss.hitPoints);
            untilBoss(0,300);
            assertSame(player,GameCanvas.player);
            if(level<2)
            {
                // A cleared level starts the wipe. It stays in 13 for ten frames, the eleventh
                // goes to 2 and the twelfth loads play with the player at 3000.
                assertEquals(13,canvas.getState());
                Host.frames(12);
                assertEquals(5,canvas.getState());
                assertEquals(3000,player.x);
            }
        }
        assertEquals(16,canvas.getState());
    }

    @Test
    public void pauseKeepsTheGameForTheMenusContinue() throws Exception
    {
        MainCanvas canvas=newGame();
        Aircraft player=GameCanvas.player;
        // Three frames of play are enough for the first fish to be in slot 0.
        Host.frames(3);
        Aircraft fish=GameCanvas.enemies[0];
        int x=fish.x;
        Host.press(-7);
        Host.frames(5);
        assertEquals(17,canvas.getState());
        // While paused, frames do not move the fish. A second -7 resumes play, and the fish moves
        // left again.
        assertEquals(x,fish.x);
        Host.press(-7);
        Host.frames(2);
        assertEquals(5,canvas.getState());
        assertTrue(fish.x<x);
        // hideNotify pauses the game. '5' resumes it. From a second pause, left soft goes to the
        // menu, and item 1 continues with the same player and fish.
        canvas.hideNotify();
        assertEquals(17,canvas.getState());
        Host.tap('5');
        assertEquals(5,canvas.getState());
        canvas.hideNotify();
        Host.tap(-6);
        assertEquals(4,canvas.getState());
        canvas.menuIndex=1;
        Host.tap(-5);
        assertEquals(5,canvas.getState());
        assertSame(player,GameCanvas.player);
        assertSame(fish,GameCanvas.enemies[0]);
    }

    @Test
    public void theEndScoreIsNamedAndRanked() throws Exception
    {
        MainCanvas canvas=newGame();
        GameCanvas.score=4321;
        GameCanvas.player.state=6;
        // One frame sets the timer to 10, and ten more count it down to game over (12).
        Host.frames(11);
        assertEquals(12,canvas.getState());
        Host.frames(1);
        Host.tap('1');
        assertEquals(15,canvas.getState());
        // The name saved from this entry ranks 4321 fifth.
        Host.tap(-4,-6,-6,-6,-7);
        assertEquals(14,canvas.getState());
        assertEquals("BBB",canvas.rankNames[4]);
        assertEquals(4321,canvas.rankScores[4]);
        // Victory (16) also leads to name entry on any key.
        canvas.setState((byte)16);
        Host.frames(1);
        Host.tap('1');
        assertEquals(15,canvas.getState());
    }

    @Test
    public void musicPlaysInPlayAndStopsOutsideIt() throws Exception
    {
        MainCanvas canvas=newGame();
        final int[] state={Player.PREFETCHED};
        // The proxy stands in for the canvas's MIDI player. It records start and stop in state[0],
        // answers getState from it, returns 0 for methods that return long, and null for the rest.
        canvas.midiPlayer=(Player)Proxy.newProxyInstance(Player.class.getClassLoader(),new Class[]{Player.class},new InvocationHandler()
        {
            public Object invoke(Object proxy,Method method,Object[] args)
            {
                if(method.getName().equals("start"))state[0]=Player.STARTED;
                if(method.getName().equals("stop"))state[0]=Player.PREFETCHED;
                return method.getName().equals("getState")?(Object)state[0]:method.getReturnType()==long.class?(Object)0L:null;
            }
        });
        GameCanvas.musicOn=true;
        Host.frames(1);
        assertEquals(Player.STARTED,state[0]);
        // Pausing stops the music. With music off, resuming play does not start it again.
        Host.tap(-7);
        assertEquals(Player.PREFETCHED,state[0]);
        GameCanvas.musicOn=false;
        Host.press(-7);
        Host.frames(2);
        assertEquals(Player.PREFETCHED,state[0]);
    }
}
