/*
 * Walks the licence screens of the shared canvas with keys and frames, and checks the state
 * reached, the progress field and the "sms" record store. Unpaid, the request ends in state 23
 * with progress 0 and no record. Paid, it reaches the menu with progress 3 saved, and a fresh
 * canvas reads that back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LicenceTest
{
    @Test
    public void unpaidIsRefusedAndSavesNothing() throws Exception
    {
        MainCanvas canvas=Host.start();
        canvas.progress=0;
        // Deleting a store that is not there throws, and that is ignored, so either way the run
        // starts with nothing saved.
        try{RecordStore.deleteRecordStore("sms");}catch(Exception e){}
        canvas.setState((byte)11);
        Host.tap('1');
        assertEquals(21,canvas.getState());
        Host.press('1');
        Host.frames(2);
        Host.runUntil(23,200);
        assertEquals(23,canvas.getState());
        assertEquals(0,canvas.progress);
        assertNull(GameData.accessRecordStore(true,null,"sms"));
        // From the failure screen, left soft goes back to the request screen (21) and right soft
        // goes to the cover.
        Host.tap(-6);
        assertEquals(21,canvas.getState());
        canvas.setState((byte)23);
        Host.tap(-7);
        assertEquals(11,canvas.getState());
        // 9 held shows the client number and stays on the cover; right soft exits.
        canvas.keyPressed('9');
        Host.frames(2);
        assertEquals(11,canvas.getState());
        canvas.keyReleased('9');
        Host.tap(-7);
        // Right soft on the cover ends the MIDlet, so the next Host.start builds a new one.
        assertNotSame(Host.midlet,MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void paidRunsTheThreeStepsAndIsKept() throws Exception
    {
        MainCanvas canvas=Host.start();
        ResourceLoader.paid=true;
        canvas.setState((byte)21);
        Host.press('1');
        Host.frames(2);
        Host.runUntil(4,200);
        assertEquals(4,canvas.getState());
        assertEquals(3,canvas.progress);
        assertEquals(3,GameData.accessRecordStore(true,null,"sms")[0]);
        // The flag is cleared before the second canvas is built, and the saved 3 alone lets its
        // first '1' reach the menu.
        ResourceLoader.paid=false;
        MainCanvas again=new MainCanvas(Host.midlet);
        assertEquals(3,again.progress);
        again.keyPressed('1');
        again.paint(Host.screen.getGraphics());
        assertEquals(4,again.getState());
    }
}
