import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet
{
    public Display display;
    MainCanvas canvas=null;//游戏画布

    protected void startApp()
    {
        // Only the first start creates the canvas; a resume keeps the game as it was.
        if(canvas==null)
        {
            display=Display.getDisplay(this);
            canvas=new MainCanvas(this);
            display.setCurrent(canvas);
            canvas.setState((byte)0);//LOGO
            canvas.startThread();
        }
    }
    protected void pauseApp()
    {
    }
    protected void destroyApp(boolean unconditional)
    {
    }
    public void exitGame()
    {
        notifyDestroyed();
    }
}
