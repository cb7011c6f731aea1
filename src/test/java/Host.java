import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's Headless host as GameMIDlet joins it, then stops the game
 * thread, so that a test runs the frames and presses the keys itself.
 */
final class Host
{
    static GameMIDlet midlet;
    static MainCanvas canvas;
    static byte firstState;
    static Image screen;

    static MainCanvas start() throws Exception
    {
        // A test that ended the MIDlet leaves the next one a new start.
        if(midlet==null||MIDletBridge.getCurrentMIDlet()!=midlet)
        {
            Headless.main(new String[]{"--appclassloader","system","GameMIDlet"});
            midlet=(GameMIDlet)MIDletBridge.getCurrentMIDlet();
            canvas=midlet.canvas;
            firstState=canvas.getState();
            canvas.stopThread();
            Thread.sleep(300);
            screen=Image.createImage(176,208);
        }
        return canvas;
    }

    static void frames(int count)
    {
        for(int i=0;i<count;i++)
        {
            GameCanvas.frameCount=(byte)((GameCanvas.frameCount+1)%120);
            canvas.paint(screen.getGraphics());
        }
    }

    static void press(int keyCode)
    {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    /** Presses and releases each key, a frame after each. */
    static void tap(int... keyCodes)
    {
        for(int i=0;i<keyCodes.length;i++)
        {
            press(keyCodes[i]);
            frames(1);
        }
    }

    /** Runs frames until the canvas reaches the state, at most the given count. */
    static void runUntil(int state,int count) throws Exception
    {
        for(int i=0;i<count&&canvas.getState()!=state;i++)
        {
            frames(1);
            Thread.sleep(5);
        }
    }

    /** Waits for the display to show d, which it does on its own thread. */
    static void showing(Displayable d) throws Exception
    {
        for(int i=0;i<100&&midlet.display.getCurrent()!=d;i++)
            Thread.sleep(10);
        assertSame(d,midlet.display.getCurrent());
    }

    static int pixel(int x,int y)
    {
        return pixel(screen,x,y);
    }

    /** The colour of a placeholder image. */
    static int colour(String name)
    {
        return pixel(GameCanvas.loadImage(name),0,0);
    }

    private static int pixel(Image image,int x,int y)
    {
        int[] rgb=new int[1];
        image.getRGB(rgb,0,1,x,y,1,1);
        return rgb[0]&0xffffff;
    }
}
