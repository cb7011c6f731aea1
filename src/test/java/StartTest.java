/*
 * Starts the whole program through Host and walks the opening screens with a key tap and single
 * frames, comparing screen pixels against the image files.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest
{
    @Test
    public void showsTheLogosThenTheCover() throws Exception
    {
        MainCanvas canvas=Host.start();
        assertEquals(0,Host.firstState);
        assertSame(canvas,Host.midlet.display.getCurrent());
        // A key leads to the second logo, then the cover.
        Host.tap('1');
        // The pixel is compared with the image file's own colour, not a fixed value.
        assertEquals(Host.colour("/logo_1.png"),Host.pixel(88,104));
        Host.frames(1);
        // After one frame the canvas reports state 11, and the next frame draws the cover.
        assertEquals(11,canvas.getState());
        Host.frames(1);
        assertEquals(Host.colour("/cover.png"),Host.pixel(170,5));
    }
}
