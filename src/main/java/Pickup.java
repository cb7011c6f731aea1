/*
 * A falling pickup that moves by velY each tick and is collected on contact with a player not in
 * state 0 or 6. Type 2 raises the player's shot level. Type 3 adds value to the score, then shows
 * value as blinking text in state 2 until its timer runs out. hasTimedOut(interval) also retires
 * pickups nobody collects.
 */
import javax.microedition.lcdui.Graphics;

public final class Pickup extends Entity {

  int value;
  byte timer;
  int interval;

  public final void draw(Graphics g, Sprite sprite) {
    if (state == 2) {
      g.setClip(x / 100, (y - hitHeight) / 100 + 20, 32, 18);
      // The colour switches between red and yellow on every canvas frame.
      g.setColor(((GameCanvas.frameCount % 2) == 0) ? 0xFF0000 : 0xFFFF00);
      g.drawString(value+"", x / 100, (y - hitHeight) / 100 + 20, Graphics.LEFT | Graphics.TOP);
    } else {
      sprite.drawCycled(g, x / 100, y / 100 + 20);
    }
  }

  public final void update() {
    if (state == 2) {
      // State 2 only counts the timer down, so the floating score neither moves nor can be
      // collected again.
      if (--timer == 0) {
        state = 0;
      }
    } else {
      y += velY;
      if (checkPickup()) {
        if (type == 3) {
          state = 2;
          timer = 10;
        } else {
          state = 0;
        }
      }

      if (hasTimedOut(interval)) {
        state = 0;
      }
    }
  }

  private boolean checkPickup() {
    if (GameCanvas.player.state == 0 || GameCanvas.player.state == 6) {
      return false;
    }
    if (collidesWith(GameCanvas.player)) {
      if (type == 3) {
        state = 2;
        timer = 20;
      } else {
        state = 0;
      }

      switch (type) {
        case 2:
          GameCanvas.player.raiseShotLevel();
          break;
        case 3:
          GameCanvas.score += value;
          break;
      }

      return true;
    }

    return false;
  }
}
