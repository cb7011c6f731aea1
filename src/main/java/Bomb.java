/*
 * A single projectile from either side, with position and hit box in hundredths of a pixel. The
 * constructor picks a hit box by shot type and turns an angle, or -1 to aim at the player, into
 * velX and velY. Each update moves the shot, then tests friendly shots against the enemy pool and
 * hostile ones against the player, and sets state 0 on a hit or when off screen. Type 0 and type 1
 * friendly shots also switch GameCanvas.urchinShotArmed and urchinHeld and the GameData vibration
 * and sound flags.
 */
import javax.microedition.lcdui.Graphics;

public final class Bomb extends Entity {

  /**
   * Set by Aircraft.spawnRight and cleared by spawnLeft; chooses hitEnemy over hitPlayer in
   * update.
   */
  public boolean friendly;

  public Bomb(int x, int y, byte type, byte damage, int speed, int targetAngle, boolean friendly) {
    this.x = x;
    this.y = y;
    this.friendly = friendly;
    state = 1;
    setVelocity(targetAngle, speed);

    this.damage = damage;
    this.type = type;
    // Types outside 0 to 3 keep the inherited hit box.
    switch (type) {
      case 0:
        hitWidth = 1000;
        hitHeight = 900;
        break;
      case 1:
        hitWidth = 2000;
        hitHeight = 1000;
        break;
      case 2:
        hitWidth = 800;
        hitHeight = 500;
        break;
      case 3:
        hitWidth = 1000;
        hitHeight = 1000;
        break;
    }
  }

  //set speed along target angle
  private void setVelocity(int targetAngle, int speed) {
    //將這個方向的speed乘以sin, cos即可

    if (targetAngle == -1) {
      //this is a direct shot
      super.aimAt(speed, GameCanvas.player);
    } else {
      // Each component is speed times the GameData cos or sin of the angle, divided by 10000, with
      // the int division truncating toward zero before the cast to short.
      velX = (short) (speed * GameData.cos(targetAngle) / 10000);
      velY = (short) (speed * GameData.sin(targetAngle) / 10000);
    }
  }

  public final void update() {
    boolean hit = false;
    switch (type) {
      case 1:
        x += velX;
        y += velY;
        break;
      case 0:
        // Type 0 moves only horizontally; when it times out it clears
        // GameCanvas.urchinShotArmed, which gates the segment 0 shot in Aircraft.shoot.
        x += velX;
        if (hasTimedOut(8)) {
          state = 0;
          GameCanvas.urchinShotArmed = false;
          GameData.vibrateOn = false;
          GameData.soundOn = true;
        }
        break;
      default:
        x += velX;
        y += velY;
        break;
    }
    if (friendly) {
      hit = hitEnemy();
    } else {
      hit = hitPlayer();
    }

    // The hit test runs before the off-screen test, so a shot that hits in the tick it leaves the
    // screen still applies its effect.
    if (isOffScreen() || hit) {
      state = 0;
    }
  }

  /**
   * The sprite is drawn 10, 15 or 25 px right of the shot by the player's type; any other player
   * type draws nothing.
   */
  public final void draw(Graphics g, Sprite s) {
    switch (GameCanvas.player.type) {
      case 100:
        s.drawCycled(g, x / 100 + 10, y / 100 + 1);
        break;
      case 101:
        s.drawCycled(g, x / 100 + 15, y / 100 + 1);
        break;
      case 102:
        s.drawCycled(g, x / 100 + 25, y / 100 + 1);
        break;
    }
  }

  /**
   * Uses the same gate as contact in Aircraft.attackPlayer; each hit takes one energy and sets a
   * 10-tick cooldown, and energy at or below 0 ends the player.
   */
  private boolean hitPlayer() {
    if (GameCanvas.player.state == 0 || GameCanvas.player.state == 6) {
      return false;
    }
    if (collidesWith(GameCanvas.player) && GameCanvas.player.hitCooldown == 0 && GameData.mode == 0) {
      GameCanvas.energy--;
      GameCanvas.player.hitCooldown = 10;
      if (GameCanvas.energy <= 0) {
        GameCanvas.player.state = 6;
      }

      return true;
    }
    return false;
  }

  /**
   * Counts non-null slots in c and stops once that count reaches GameCanvas.enemyCount; only
   * enemies in state 1 can be hit.
   */
  private boolean hitEnemy() {
    byte c = 0;
    for (int i = 0; i < GameCanvas.enemies.length; i++) {
      if (GameCanvas.enemies[i] != null) {
        switch (GameCanvas.enemies[i].state) {
          case 1:
            if (collidesWith(GameCanvas.enemies[i])) {
              switch (type) {
                // Type 0 shots stop on types 11 to 13 without damage, remove a type 14 and fly on,
                // and otherwise damage the enemy and add 1000 score for types 3 to 7 or 1500 for 8
                // to 10.
                case 0:
                  switch (GameCanvas.enemies[i].type) {
                    case 11:
                    case 12:
                    case 13:
                      state = 0;
                      GameCanvas.urchinShotArmed = false;
                      return false;
                    case 14:
                      GameCanvas.enemies[i].state = 0;
                      return false;
                    default:
                      state = 0;
                      GameCanvas.damageEnemy(GameCanvas.enemies[i], damage);
                      GameCanvas.urchinShotArmed = false;

                      switch (GameCanvas.enemies[i].type) {
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                          GameCanvas.score += 1000;
                          break;
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                          GameCanvas.score += 1500;
                          break;
                      }
                      return  true;
                  }
                case 1:
                  // Type 1 shots affect only type 14: both are removed and urchinHeld is set.
                  switch (GameCanvas.enemies[i].type) {
                    case 14:
                      GameCanvas.enemies[i].state = 0;
                      state = 0;
                      GameCanvas.urchinHeld = true;
                      GameData.vibrateOn = true;
                      GameData.soundOn = false;
                      return true;
                    default:
                      return false;
                  }
                // Other shot types pass through enemies.
                default:
                  break;
              }
            }
            break;
        }
        c++;
      }
      if (c >= GameCanvas.enemyCount) {
        break;
      }
    }
    return false;
  }
}
