import javax.microedition.lcdui.Graphics;

/**
 * Base of Aircraft, Bomb and Pickup. x and y are the centre and hitWidth and hitHeight the half
 * extents, all in hundredths of a pixel; velX and velY are hundredths a tick.
 */
public abstract class Entity {

  public int x, y;
  public short velX, velY;
  public short hitWidth, hitHeight;
  public byte type, state, damage;
  private int calls;    //hasTimedOut calls, one a tick

  public abstract void update();

  public abstract void draw(Graphics g, Sprite sprite);

  public final boolean collidesWith(Entity other) {
    return Math.abs(x - other.x) < hitWidth + other.hitWidth
        && Math.abs(y - other.y) < hitHeight + other.hitHeight;
  }

  /**
   * Velocity of that speed toward the target, worked out on whole pixels; straight left when on
   * top of it.
   */
  public final void aimAt(int speed, Entity target) {
    int dx = (target.x - x) / 100;
    int dy = (target.y - y) / 100;
    int distance = GameCanvas.isqrt(dx * dx + dy * dy);
    if (distance == 0) {
      velX = (short) -speed;
      velY = 0;
    } else {
      velX = (short) (speed * dx / distance);
      velY = (short) (speed * dy / distance);
    }
  }

  public final boolean isOffScreen() {
    return x + hitWidth < 0 || x - hitWidth > 17600 || y + hitHeight < 0 || y - hitHeight > 20800;
  }

  /**
   * Counts its own calls, one a tick of 100 ms: true once more than seconds * 10 have been made.
   */
  public final boolean hasTimedOut(int seconds) {
    return ++calls > seconds * 10;
  }

  /**
   * How far ahead of the muzzle a bullet of that type starts: its half width as Bomb gives it.
   */
  public final int shotOffset(int bulletType) {
    return new Bomb(0, 0, (byte) bulletType, (byte) 0, 0, 0, true).hitWidth;
  }

  // Half width, half height, x speed, y speed, damage, hit points, then muzzle x/y pairs, in pixels.
  private static final int[][] unitData = {
      {8, 5, 4, 0, 1, 5}, {8, 6, 4, 0, 1, 5}, {9, 5, 4, 0, 1, 5},
      {13, 8, 4, 0, 1, 10}, {14, 8, 4, 0, 1, 10}, {14, 9, 4, 0, 1, 10}, {15, 9, 4, 0, 1, 10},
      {15, 10, 4, 0, 1, 10},
      {20, 13, 4, 0, 1, 20}, {22, 14, 4, 0, 1, 20}, {23, 15, 4, 0, 1, 20},
      {28, 18, 4, 0, 1, 50}, {30, 20, 4, 0, 1, 50}, {32, 22, 4, 0, 1, 50},
      {7, 7, 4, 0, 1, 1},
      {32, 24, 3, 0, 1, 60, -32, 0}, {36, 26, 3, 0, 1, 80, -36, 0}, {40, 30, 3, 0, 1, 100, -40, 0},
      {10, 6, 4, 4, 1, 10, 10, 0}, {16, 10, 4, 4, 1, 10, 16, 0}, {24, 15, 4, 4, 1, 10, 24, 0}
  };

  /**
   * Types 0-2 small fish, 3-7 middle, 8-10 big, 11-13 huge, 14 the sea urchin, 15-17 the bosses,
   * 100-102 the player's three sizes.
   */
  public static int[] getUnitData(int type) {
    return unitData[type < 100 ? type : type - 82];
  }

  /**
   * Rows of {bullet type, damage, speed in px a tick}: the player's urchin shot and catching shot,
   * a boss's own bullet; none for the rest.
   */
  public static byte[][] getSegmentData(int type) {
    switch (type) {
      case 100:
      case 101:
      case 102:
        return new byte[][] {{0, 10, 8}, {1, 0, 8}};
      case 15:
        return new byte[][] {{2, 1, 4}};
      case 16:
      case 17:
        return new byte[][] {{3, 1, 5}};
      default:
        return new byte[0][];
    }
  }
}
