/*
 * Wraps one image whose frames are stacked vertically, each frameHeight tall. A frame is drawn by
 * clipping to one frame's rectangle and shifting the image up by the frame index times
 * frameHeight. The anchor offsets given to the constructor are subtracted from each draw point.
 * drawStacked takes an explicit frame, drawCycled steps one frame per GameCanvas.frameCount and
 * drawPeriodic one per duration counts.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {

  public short width;
  public short frameHeight;
  public short baseline;
  private Image image;
  public byte frameCount;
  private byte offsetX;
  private byte offsetY;

  public Sprite(String filename, int frames, int x, int y) {
    loadImage(filename, frames, x, y);
    width = (short) image.getWidth();
    // frames must be nonzero, and an image height that is not a multiple of it leaves the
    // remainder unshown: 96 px over 3 frames gives 32.
    frameHeight = (short) (image.getHeight() / frames);
    // Distance from the anchor point to the bottom of a frame.
    baseline = (short) (frameHeight - offsetY);
  }

  private void loadImage(String filename, int frames, int x, int y) {
    image = GameCanvas.loadImage(filename);
    offsetX = (byte) x;
    offsetY = (byte) y;
    frameCount = (byte) frames;
  }

  public final void drawStacked(int frame, Graphics g, int x, int y) {
    g.setClip(x - offsetX, y - offsetY, width, frameHeight);
    g.drawImage(image, x - offsetX, y - offsetY - frame * frameHeight, Graphics.LEFT | Graphics.TOP);
  }

  public final void drawCycled(Graphics g, int x, int y) {
    g.setClip(x - offsetX, y - offsetY, width, frameHeight);
    switch (frameCount) {
      case 1:
        g.drawImage(image, x - offsetX, y - offsetY, Graphics.LEFT | Graphics.TOP);
        break;
      default:
        // The frame index is the canvas frame count modulo the frame count: with 4 frames, canvas
        // frame 10 shows frame 2, drawn 2 * frameHeight higher.
        g.drawImage(image, x - offsetX, y - offsetY - (GameCanvas.frameCount % frameCount) * frameHeight, Graphics.LEFT | Graphics.TOP);
        break;
    }
  }
  
  public final void drawPeriodic(Graphics g, int x, int y, int duration) {
    g.setClip(x - offsetX, y - offsetY, width, frameHeight);
    switch (frameCount) {
      case 1:
        g.drawImage(image, x - offsetX, y - offsetY, Graphics.LEFT | Graphics.TOP);
        break;
      default:
        // With duration 3 and 4 frames, canvas frame 10 gives 10 / 3 = 3, and 3 % 4 = 3, so frame
        // 3 is shown.
        g.drawImage(image, x - offsetX, y - offsetY - (GameCanvas.frameCount/duration % frameCount) * frameHeight, Graphics.LEFT | Graphics.TOP);
        break;
    }
  }
}
