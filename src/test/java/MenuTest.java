/*
 * Drives the menu (4), sound settings (9), help (8), name entry (15) and the wipe (13) on the
 * shared canvas with key codes, and checks the states and fields they leave. Most steps go through
 * choose. It forces the menu and an item, then taps -5 with one frame after it, so one call shows
 * where a single item leads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest
{
    private static byte choose(int item)
    {
        Host.canvas.setState((byte)4);
        Host.canvas.menuIndex=(byte)item;
        Host.tap(-5);
        return Host.canvas.getState();
    }

    @Test
    public void itemsWrapAndLeadToTheirScreens() throws Exception
    {
        MainCanvas canvas=Host.start();
        canvas.setState((byte)4);
        canvas.menuIndex=0;
        // Up from item 0 wraps to 5, and down from 5 wraps back to 0, so the menu has six items.
        Host.tap(-1);
        assertEquals(5,canvas.menuIndex);
        Host.tap(-2);
        assertEquals(0,canvas.menuIndex);
        // Item 0 goes to 2, where the next frame loads a level.
        assertEquals(2,choose(0));
        // Item 1 continues play (5) only when hasNameSlot is set; without it, the menu stays.
        canvas.hasNameSlot=false;
        assertEquals(4,choose(1));
        canvas.hasNameSlot=true;
        assertEquals(5,choose(1));
        assertEquals(14,choose(2));
        assertEquals(9,choose(3));
        assertEquals(8,choose(4));
        // Item 5 ends the MIDlet.
        choose(5);
        assertNotSame(Host.midlet,MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void soundSettingsTurnTheMusicOnAndOff() throws Exception
    {
        MainCanvas canvas=Host.start();
        canvas.setState((byte)9);
        // -4 turns the music off and -3 turns it on. Left soft (-6) and -5 both return to the
        // menu.
        Host.tap(-4);
        assertFalse(GameCanvas.musicOn);
        Host.tap(-3);
        assertTrue(GameCanvas.musicOn);
        Host.tap(-6);
        assertEquals(4,canvas.getState());
        canvas.setState((byte)9);
        Host.tap(-5);
        assertEquals(4,canvas.getState());
    }

    @Test
    public void helpShowsItsTextAndGoesBack() throws Exception
    {
        MainCanvas canvas=Host.start();
        // choose leaves state 8, and the next frame opens the help form. The display shows it on
        // its own thread, so showing waits for it.
        choose(4);
        Host.frames(1);
        Host.showing(canvas.helpForm);
        assertEquals(GameData.getLabel(7),((StringItem)canvas.helpForm.get(0)).getText());
        canvas.commandAction(new Command(GameData.getLabel(16),Command.BACK,0),canvas.helpForm);
        Host.showing(canvas);
        assertEquals(4,canvas.getState());
    }

    @Test
    public void aNameEnteredIsRankedSavedAndShown() throws Exception
    {
        MainCanvas canvas=Host.start();
        GameCanvas.score=12345;
        canvas.setState((byte)15);
        Host.tap(-6,-4,-6,-1,-6,-7);//A, right, B, up to W, save
        assertEquals(14,canvas.getState());
        // 12345 takes third place, and the 10000 below it moves to fourth.
        assertEquals("ABW",canvas.rankNames[2]);
        assertEquals(12345,canvas.rankScores[2]);
        assertEquals(10000,canvas.rankScores[3]);
        // A canvas built afresh reads the saved table back.
        MainCanvas again=new MainCanvas(Host.midlet);
        assertEquals("ABW",again.rankNames[2]);
        assertEquals(5000,again.rankScores[4]);
        Host.frames(1);
        Host.tap(-7);
        assertEquals(4,canvas.getState());
    }

    @Test
    public void aWipeReachesItsStateAfterTenFrames() throws Exception
    {
        MainCanvas canvas=Host.start();
        // The wipe stays in 13 for ten frames, and the eleventh frame moves on to the target
        // state.
        canvas.beginWipe((byte)9);
        Host.frames(10);
        assertEquals(13,canvas.getState());
        Host.frames(1);
        assertEquals(9,canvas.getState());
    }
}
