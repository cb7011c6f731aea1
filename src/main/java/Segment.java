/**
 * One gun: the bullet type and damage it fires, and its speed in hundredths of a pixel a tick.
 */
public final class Segment {

  public byte type;
  public byte damage;
  public int speed;

  public Segment(byte type, byte damage, byte speed) {
    this.type = type;
    this.damage = damage;
    this.speed = speed * 100;
  }
}
