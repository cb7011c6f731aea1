/*
 * Checks the game's rules on small Pickup objects placed by a helper, plus the fixed-point sine,
 * cosine and integer square root. Each test builds its inputs, calls one rule, and compares exact
 * integers against values worked out by hand.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RulesTest
{
    /**
     * The last two arguments go into hitWidth and hitHeight, so each box reaches that far out from
     * x,y on both sides.
     */
    private static Pickup at(int x,int y,int halfWidth,int halfHeight)
    {
        Pickup entity=new Pickup();
        entity.x=x;
        entity.y=y;
        entity.hitWidth=(short)halfWidth;
        entity.hitHeight=(short)halfHeight;
        return entity;
    }

    @Test
    public void boxesOverlapOnlyWhenBothAxesDo()
    {
        Pickup a=at(5000,5000,1000,500);
        assertTrue(a.collidesWith(at(6900,5000,1000,500)));
        // The centres are 2000 apart, exactly 1000 plus 1000, so boxes that only touch do not
        // count as overlapping.
        assertFalse(a.collidesWith(at(7000,5000,1000,500)));
        assertFalse(a.collidesWith(at(5000,6000,1000,500)));
        assertTrue(at(6900,5900,1000,500).collidesWith(a));
    }

    @Test
    public void aimGivesTheSpeedTowardTheTargetOrLeftOnTopOfIt()
    {
        Pickup shooter=at(0,0,0,0);
        // The target is 5000 away (a 3-4-5 triangle), so speed 500 splits into 500*3000/5000=300
        // and 500*4000/5000=400.
        shooter.aimAt(500,at(3000,4000,0,0));
        assertEquals(300,shooter.velX);
        assertEquals(400,shooter.velY);
        shooter.aimAt(500,at(-6000,0,0,0));
        assertEquals(-500,shooter.velX);
        assertEquals(0,shooter.velY);
        // A target only about 70 away counts as on top, and gives the leftward speed rather than a
        // direction.
        shooter.aimAt(500,at(50,50,0,0));
        assertEquals(-500,shooter.velX);
        assertEquals(0,shooter.velY);
    }

    @Test
    public void timesOutAfterTenCallsASecond()
    {
        Pickup entity=new Pickup();
        for(int i=0;i<20;i++)
            assertFalse(entity.hasTimedOut(2));
        // With 2 seconds at ten calls a second, the first 20 calls pass and the 21st times out.
        assertTrue(entity.hasTimedOut(2));
    }

    @Test
    public void offScreenOnlyWhenTheWholeBoxIsOut()
    {
        assertFalse(at(18000,10000,500,500).isOffScreen());
        assertTrue(at(18200,10000,500,500).isOffScreen());
        // At -400 with half-width 500 the box still reaches x=100; at -600 it ends at -100 and is
        // gone.
        assertFalse(at(-400,10000,500,500).isOffScreen());
        assertTrue(at(-600,10000,500,500).isOffScreen());
        assertTrue(at(8800,-600,500,500).isOffScreen());
        assertTrue(at(8800,21400,500,500).isOffScreen());
    }

    @Test
    public void sineAndCosineCoverTheFourQuadrants()
    {
        int[] angles={0,30,90,120,180,210,270,300,360,450};
        // Results are scaled by 10000 from whole degrees, and 450 wraps round to 90.
        int[] sines={0,5000,10000,8660,0,-5000,-10000,-8660,0,10000};
        int[] cosines={10000,8660,0,-5000,-10000,-8660,0,5000,10000,0};
        for(int i=0;i<angles.length;i++)
        {
            assertEquals("sin "+angles[i],sines[i],GameData.sin(angles[i]));
            assertEquals("cos "+angles[i],cosines[i],GameData.cos(angles[i]));
        }
    }

    @Test
    public void integerSquareRootIsTheFloor()
    {
        int[] values={0,1,3,4,10,99,100,1<<20,(1<<30)-1};
        // 32768 squared is 1<<30, so one below that floors to 32767.
        int[] roots={0,1,1,2,3,9,10,1024,32767};
        for(int i=0;i<values.length;i++)
            assertEquals(roots[i],GameCanvas.isqrt(values[i]));
        assertEquals(0,GameCanvas.isqrt(-5));
    }
}
