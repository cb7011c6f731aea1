/*
 * Checks the play rules by calling entity updates and GameCanvas helpers directly, with no keys.
 * Before each test, freshPlayer starts the host, puts a new player into the static
 * GameCanvas.player, sets energy 5 and score 0, and empties the enemy and enemy-shot slots. These
 * are static fields that the canvas and the other tests share, so each test sets up its own start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PlayRulesTest
{
    private Aircraft player;

    @Before
    public void freshPlayer() throws Exception
    {
        Host.start();
        player=GameCanvas.player=new Aircraft(30,104);
        // A zero cooldown lets the first hit count.
        player.hitCooldown=0;
        GameCanvas.energy=5;
        GameCanvas.score=0;
        for(int i=0;i<GameCanvas.enemies.length;i++)
            GameCanvas.enemies[i]=null;
        for(int i=0;i<GameCanvas.enemyShots.length;i++)
            GameCanvas.enemyShots[i]=null;
        GameCanvas.enemyCount=GameCanvas.enemyShotCount=0;
    }

    /**
     * The fish is level with the player, its own velX to the right, and has no vertical speed, so
     * only x decides the contact.
     */
    private Aircraft fishOnPlayer(int type)
    {
        Aircraft fish=new Aircraft(1,(byte)type);
        fish.x=player.x+fish.velX;
        fish.y=player.y;
        fish.velY=0;
        return fish;
    }

    @Test
    public void contactEatsTheSmallerOrEndsThePlayer() throws Exception
    {
        // E eaten, D the player is done, H a boss's hit, - nothing.
        String[] outcomes={"EDDD-H","EEDD-H","EEED-H"};
        // One type per band: small, middle, big, huge, the urchin and the first boss. Each row of
        // outcomes is one player size. Size 0 eats only small fish, and each larger size eats one
        // band more. Huge fish always end the player, and the urchin does nothing on contact.
        int[] types={0,3,8,11,14,15};
        for(int size=0;size<3;size++)
            for(int t=0;t<types.length;t++)
            {
                freshPlayer();
                player.type=(byte)(100+size);
                Aircraft fish=fishOnPlayer(types[t]);
                fish.update();
                String where=player.type+" meets "+types[t];
                switch(outcomes[size].charAt(t))
                {
                    case 'E':
                        assertEquals(where,6,fish.state);
                        assertEquals(where,9,GameCanvas.energy);
                        // The score is 500 times the smaller of the two size ranks. For example,
                        // size 2 meeting a big fish (t 2) gives 500*3 = 1500, and energy goes from
                        // 5 to 9.
                        assertEquals(where,500*Math.min(size+1,t+1),GameCanvas.score);
                        break;
                    case 'D':
                        assertEquals(where,6,player.state);
                        assertEquals(where,0,GameCanvas.energy);
                        break;
                    case 'H':
                        // A boss takes one energy and starts a cooldown of 10 ticks.
                        assertEquals(where,4,GameCanvas.energy);
                        assertEquals(where,10,player.hitCooldown);
                        break;
                    default:
                        assertEquals(where,1,fish.state);
                        assertEquals(where,5,player.state);
                }
            }
    }

    @Test
    public void bossesFireAlongTheirPatterns()
    {
        Aircraft boss=new Aircraft(21,(byte)15);
        // The first boss fires at speed 4 px, that is 400. At 90 degrees this gives velX 0 and
        // velY 400. At 240 degrees it gives 400*cos = -200 and 400*sin = -346.4, kept as -346.
        boss.frame=3;//arc at 90
        boss.update();
        assertEquals(0,GameCanvas.enemyShots[0].velX);
        assertEquals(400,GameCanvas.enemyShots[0].velY);
        boss.frame=33;//reverse arc at 240
        boss.update();
        assertEquals(-200,GameCanvas.enemyShots[1].velX);
        assertEquals(-346,GameCanvas.enemyShots[1].velY);
        boss=new Aircraft(22,(byte)16);
        boss.x=12000;
        // The boss is right of the player and 30 px below it, so both parts of the aimed velocity
        // are negative.
        boss.y=player.y+3000;
        boss.frame=36;//aimed at the player
        boss.update();
        assertEquals(-410,GameCanvas.enemyShots[2].velX);
        assertEquals(-300,GameCanvas.enemyShots[2].velY);
        boss=new Aircraft(23,(byte)17);
        boss.frame=110;//a ring of twelve
        boss.update();
        // The slots already hold one shot from each earlier boss, so 3 + 12 = 15.
        assertEquals(15,GameCanvas.enemyShotCount);
    }

    @Test
    public void shotsHitTheirOwnTargets()
    {
        // With false, the shot hits the player, not fish.
        Bomb enemyShot=new Bomb(player.x,player.y,(byte)2,(byte)1,0,180,false);
        enemyShot.update();
        assertEquals(0,enemyShot.state);
        // The hit takes one energy (5 to 4), sets the cooldown to 10 and removes the shot. A
        // second update during the cooldown costs nothing.
        assertEquals(4,GameCanvas.energy);
        assertEquals(10,player.hitCooldown);
        enemyShot.update();
        assertEquals(4,GameCanvas.energy);
        player.hitCooldown=0;
        // With the cooldown cleared, a hit at energy 1 ends the player (state 6).
        GameCanvas.energy=1;
        enemyShot.update();
        assertEquals(6,player.state);
        player.state=5;
        GameCanvas.spawnEnemy(1,(byte)3);
        Aircraft fish=GameCanvas.enemies[0];
        fish.x=10000;
        Bomb catcher=new Bomb(fish.x,fish.y,(byte)1,(byte)0,0,0,true);
        // The catching shot (type 1, damage 0) passes through a middle fish and leaves both in
        // place.
        catcher.update();
        assertEquals(1,catcher.state);
        assertEquals(1,fish.state);
        // On an urchin, the shot and the fish both go, and the urchin is held.
        fish.type=14;
        catcher.update();
        assertEquals(0,catcher.state);
        assertEquals(0,fish.state);
        assertTrue(GameCanvas.urchinHeld);
        fish.state=1;
        Bomb urchinShot=new Bomb(fish.x,fish.y,(byte)0,(byte)10,0,0,true);
        // The urchin shot (type 0, damage 10) is still going after the hit, while the fish, still
        // type 14, is removed.
        urchinShot.update();
        assertEquals(1,urchinShot.state);
        assertEquals(0,fish.state);
    }

    @Test
    public void damageTakesHitPointsThenExplodes()
    {
        Aircraft fish=new Aircraft(1,(byte)8);
        // A big fish has 20 hit points, so 15 damage leaves 5. The cooldown is set to the
        // explosion's frame count.
        GameCanvas.damageEnemy(fish,(byte)15);
        assertEquals(5,fish.hitPoints);
        assertEquals(GameCanvas.explosionSprite.frameCount,fish.hitCooldown);
        // While the cooldown runs, damage is ignored.
        fish.hitCooldown=1;
        GameCanvas.damageEnemy(fish,(byte)1);
        assertEquals(1,fish.hitCooldown);
        assertEquals(0,fish.explodeTimer);
        // The last 10 points start a six-tick explosion, and the score rises to 200.
        GameCanvas.damageEnemy(fish,(byte)10);
        assertEquals(6,fish.explodeTimer);
        assertEquals(200,GameCanvas.score);
    }

    @Test
    public void spawnPicksTypesByThePlayersSizeIntoFreeSlots()
    {
        boolean[][] seen=new boolean[3][15];
        for(int size=0;size<3;size++)
        {
            player.type=(byte)(100+size);
            // 400 spawns per size into slot 0 make it unlikely that any type open to that size is
            // never drawn.
            for(int i=0;i<400;i++)
            {
                GameCanvas.enemies[0]=null;
                GameCanvas.enemyCount=0;
                GameCanvas.spawnEnemy(-1,(byte)0);
                seen[size][GameCanvas.enemies[0].type]=true;
            }
        }
        // The smallest player never meets big fish (8-10). The two larger sizes meet all fifteen
        // types.
        String[] expected={"111111110001111","111111111111111","111111111111111"};
        for(int size=0;size<3;size++)
            for(int type=0;type<15;type++)
                assertEquals(size+" "+type,expected[size].charAt(type)=='1',seen[size][type]);
        // Slot 0 still holds the loop's last fish. Of 31 live attempts, only 25 find a free slot.
        for(int i=0;i<30;i++)
            GameCanvas.spawnEnemy(1,(byte)0);
        assertEquals(25,GameCanvas.enemyCount);
    }

    @Test
    public void pickupsTimeOutAfterTheirInterval()
    {
        Pickup pickup=new Pickup();
        pickup.state=1;
        pickup.interval=1;
        // hasTimedOut counts one call a tick. With interval 1, the pickup outlasts ten updates and
        // times out on the eleventh (11 > 10).
        for(int i=0;i<10;i++)
            pickup.update();
        assertEquals(1,pickup.state);
        pickup.update();
        assertEquals(0,pickup.state);
    }
}
