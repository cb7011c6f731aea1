/*
 * Builds and drives one craft, either the player's (first constructor) or a scripted enemy (second
 * constructor), with positions kept in hundredths of a pixel. Unit records loaded by type fill the
 * hit box, speeds, damage, hit points and muzzle offsets. Segment records fill the shot templates
 * that every spawn reads. Each update moves the craft by its kind: kinds 0, 1 and -1 drift left
 * until they time out, while kinds 21 to 23 step a frame counter through a looping script of
 * moves, bullet fans and enemy spawns. After moving, attackPlayer settles body contact, where the
 * player's type decides which enemy types are absorbed for energy and score and which end the
 * player.
 */
import javax.microedition.lcdui.Graphics;

public final class Aircraft extends Entity {

  public byte dataLoaded;
  /**
   * Loaded from the unit record; the enemy constructor derives scoreValue from it.
   */
  public short hitPoints;
  public int scoreValue;
  public short frame;    //phase counter for the boss movement patterns
  /**
   * The player constructor starts this at 40; hits from enemies and their shots only count while
   * the player's value is 0, and each such hit sets it to 10.
   */
  public byte hitCooldown;

  public byte phase = 0;
  public int explodeTimer = 0;
  public int tick = 0;
  public byte mode;
  /**
   * Selects the start position and the movement script in update: 0, 1 and -1 drift, 21 to 23 run
   * boss scripts.
   */
  public byte kind;
  /**
   * Shot templates from the segment table for this type; index 0 is used by every enemy shot and
   * is the one applyShotLevel rewrites.
   */
  Segment[] segments;
  /**
   * Muzzle offsets in hundredths of a pixel, one pair per trailing record pair; the shot spawns
   * here read only index 0.
   */
  public short[] offsetX, offsetY;

  /**
   * Player constructor: x and y arrive in pixels and are stored scaled by 100.
   */
  public Aircraft(int x, int y) {
    this.x = x * 100;
    this.y = y * 100;
    // Must be set before loadUnitData, which picks the unit and segment records by type.
    type = 100;
    // shotLevel must be 0 before applyShotLevel below, and loadUnitData must run first because
    // applyShotLevel writes into segments[0].
    GameCanvas.shotLevel = 0;
    loadUnitData();
    state = 5;
    GameCanvas.levelIndex = 20;
    hitCooldown = 40;
    applyShotLevel();
    // A new player starts with no energy and no held urchin.
    GameCanvas.energy = 0;
    GameCanvas.urchinHeld = false;
  }

  /**
   * Enemy constructor: type picks the unit and segment records, kind picks the spawn point and
   * script.
   */
  public Aircraft(int kind, byte type) {
    frame = 0;
    this.kind = (byte) kind;
    this.type = type;
    state = 1;
    // Runs after this.type is set, since the records are looked up by it.
    loadUnitData();
    // The score value is the loaded hit points tenfold, e.g. 5 becomes 50.
    scoreValue = hitPoints * 10;
    switch (kind) {
      case 21:
      case 23:
        frame = -20;
        // Bosses start past the right edge at 17600 plus their hit width; frame -20 gives 20 entry
        // ticks, so kind 21 moving 300 per tick comes 6000 units (60 px) in.
        x = 880 * 20 + hitWidth;
        y = 520 * 20;
        break;
      case 22:
        frame = -20;
        x = 880 * 20 + hitWidth;
        // Kind 22 enters at 400 per tick, so its 20 entry ticks bring it 80 px in.
        y = 9400;
        break;
      case 0:
        // Drifters start at x 196 px at a random height from the 40 to 178 px range; those lower
        // than 104 px (y above 10400) get an upward velY, the rest a downward one, replacing the
        // loaded vertical speed.
        x = 19600;
        y = GameCanvas.randomRange(40, 178) * 100;
        if (y > 10400) {
          velY = (short) GameCanvas.randomRange(-300, 0);
        } else {
          velY = (short) GameCanvas.randomRange(0, 300);
        }
        break;
      case 1:
        x = 19600;
        y = GameCanvas.randomRange(40, 178) * 100;
        if (y > 10400) {
          velY = (short) GameCanvas.randomRange(-300, 0);
        } else {
          velY = (short) GameCanvas.randomRange(0, 300);
        }
        break;
      case -1:
        x = 19600;
        y = GameCanvas.randomRange(40, 178) * 100;
        if (y > 10400) {
          velY = (short) GameCanvas.randomRange(-300, 0);
        } else {
          velY = (short) GameCanvas.randomRange(0, 300);
        }
        break;
    }
  }

  /**
   * Types 100 to 102 change animation frame every 3 canvas frames, all other types every canvas
   * frame; positions are divided by 100 to get pixels.
   */
  public final void draw(Graphics g, Sprite sprite) {
    switch (type) {
      case 100:
      case 101:
      case 102:
        sprite.drawPeriodic(g, x / 100, y / 100, 3);
        break;
      default:
        sprite.drawCycled(g, x / 100, y / 100);
        break;
    }
  }

  private void loadUnitData() {
    try {
      dataLoaded = 1;
      mode = 0;
      // Record layout is width, height, x speed, y speed, damage, hit points, then x/y offset
      // pairs; all but damage and hit points are scaled by 100.
      int[] data = getUnitData(type);
      hitWidth = (short) (data[0] * 100);
      hitHeight = (short) (data[1] * 100);
      velX = (short) (data[2] * 100);
      velY = (short) (data[3] * 100);
      damage = (byte) data[4];
      hitPoints = (short) data[5];
      // Trailing values pair up as offsets, and an odd leftover is dropped: an 11-value record
      // gives (11 - 6) / 2 = 2 pairs.
      int len = (data.length - 6) / 2;
      offsetX = new short[len];
      offsetY = new short[len];
      for (int i = 0; i < len; i++) {
        offsetX[i] = (short) (data[6 + i * 2] * 100);
        offsetY[i] = (short) (data[7 + i * 2] * 100);
      }
      loadSegments();
    } catch (Exception e) {
      System.out.println("Load unit data error.");
    }
  }

  /**
   * Builds one Segment per row of the segment table for this type, from the row's first three
   * bytes.
   */
  private void loadSegments() {
    byte[][] segmentData = Entity.getSegmentData(type);
    segments = new Segment[segmentData.length];

    for (int i = 0; i < segmentData.length; i++) {
      segments[i] = new Segment(segmentData[i][0], segmentData[i][1], segmentData[i][2]);
    }
  }

  /**
   * spawnType is drawn on every call, before the state check, from a range that widens with the
   * player's type: 0 to 2, 0 to 7 or 0 to 10; any other player type leaves it 0.
   */
  public final void update() {
    byte spawnType = 0;
    switch (GameCanvas.player.type) {
      case 100:
        spawnType = (byte) GameCanvas.randomRange(0, 2);
        break;
      case 101:
        spawnType = (byte) GameCanvas.randomRange(0, 7);
        break;
      case 102:
        spawnType = (byte) GameCanvas.randomRange(0, 10);
        break;
    }

    // States 6 and 0 skip movement, firing, spawning and contact.
    if (state == 6 || state == 0) {
      return;
    }

    switch (kind) {
      case 0:
      case 1:
      case -1:
        // Drifters move left by velX and vertically by velY each tick until hasTimedOut(7) sets
        // state 0.
        x -= velX;
        y += velY;
        if (hasTimedOut(7)) {
          state = 0;
        }
        break;
      case 21:
        //enter the field
        if (frame < 0) {
          x -= 300;
        } else if (frame >= 0 && frame < 12) {
          // Frames 0 to 11 fire one shot per tick along an arc from 0 degrees turning by 30: frame
          // 3 aims at 3 * 30 = 90.
          fireArc(0, true, 30, 0);
        } else if (frame >= 30 && frame < 42) {
          // Frames 30 to 41 sweep the other way from 330: frame 31 aims at 330 - 30 = 300; frames
          // 12 to 29 and 42 to 49 are idle.
          fireArc(330, false, 30, 30);
        } else if (frame >= 50 && frame < 70) {
          // Frames 50 to 69 move left 200 per tick, 40 px in all, which frames 170 to 189 give
          // back.
          x = x - 200;
        } else if (frame >= 70 && frame < 170) {
          // Every 12th frame the boss turns its vertical speed toward the player's y at 300 per
          // tick and fires one shot at 180 degrees.
          if ((frame % 12) == 0) {
            if (y < GameCanvas.player.y) {
              velY = 300;
            } else {
              velY = -300;
            }
            fireAt(180);
          }
          y += velY;
        } else if (frame >= 170 && frame < 190) {
          x = x + 200;
        } else if (frame >= 190 && frame < 290) {
          if ((frame % 12) == 0) {
            if (y < GameCanvas.player.y) {
              velY = 300;
            } else {
              velY = -300;
            }
            fireAngles(new int[]{180, 210, 150});
          }
          y += velY;
        } else if (frame == 290) {
          frame = 0;
        }

        // A type 14 enemy spawns every 50 ticks and a spawnType one every 10; entry frames -20
        // and -10 also meet the 10-tick rule.
        if (frame % 50 == 0) {
          GameCanvas.spawnEnemy(1, (byte) 14);
        }

        if (frame % 10 == 0) {
          GameCanvas.spawnEnemy(1, spawnType);
        }

        frame++;
        break;
      case 22:
        //enter the field
        if (frame < 0) {
          x = x - 400;
        } else if (frame >= 10 && frame < 30) {
          // Frames 10 to 89 form a closed loop: x moves +40, -60, +60, -40 px and y +40, 0, 0, -40
          // px, so going back to 10 (9 before frame++) returns to the same spot.
          x = x + 200;
          y = y + 200;

          if (frame % 12 == 0) {
            // Within frames 10 to 29 this fires at frames 12 and 24, each time a five-way fan
            // centred on 180 degrees.
            fireAngles(new int[]{180, 210, 150, 240, 120});
          }
        } else if (frame >= 30 && frame < 50) {
          x = x - 300;
          if ((frame % 12) == 0) {
            // An angle of -1 makes Bomb aim straight at the player instead of flying at a fixed
            // angle.
            fireAt(-1);
          }
        } else if (frame >= 50 && frame < 70) {
          x = x + 300;
          if ((frame % 12) == 0) {
            fireAt(-1);
          }
        } else if (frame >= 70 && frame < 90) {
          if ((frame % 12) == 0) {
            fireAngles(new int[]{180, 210, 150});
          }
          x = x - 200;
          y = y - 200;
        } else if (frame == 90) {
          frame = 9;
        }

        // After the first loop frame stays within 9 to 90, so type 14 spawns only at frame 50 and
        // spawnType enemies at 10, 20 and so on up to 80.
        if (frame % 50 == 0) {
          GameCanvas.spawnEnemy(1, (byte) 14);
        }

        if (frame % 10 == 0) {
          GameCanvas.spawnEnemy(1, spawnType);
        }

        frame++;
        break;
      case 23:
        //enter field
        if (frame < 0) {
          x = x - 300;
        } else {
          if (frame >= 10 && frame < 25) {
            // Frames 10 to 24 fire an arc from 90 turning 45 per tick, starting at curve frame 10:
            // frame 12 aims at 90 + 2 * 45 = 180.
            fireArc(90, true, 45, 10);
          } else if (frame >= 25 && frame < 45) {
            // Frames 25 to 44 move up-left 40 px each way, frames 100 to 139 drop 80 px and frames
            // 140 to 159 move down-right 40 px and up 40 px, so the loop ends where it began.
            x = x - 200;
            y = y - 200;
          } else if (frame >= 50 && frame < 100) {
            if ((frame % 12) == 0) {
              fireAt(-1);
            }
          } else if (frame >= 100 && frame < 140) {
            y = y + 200;
            if (frame == 110 || frame == 120 || frame == 130) {
              // At frames 110, 120 and 130 a twelve-way ring at 30 degree steps fires.
              fireAngles(new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330});
            }
          } else if (frame >= 140 && frame < 160) {
            x = x + 200;
            y = y - 200;
          }
          // Frame 160 falls in no move branch and resets to 0, so each loop repeats the idle
          // frames 0 to 9.
          if (frame == 160) {
            frame = 0;
          }
        }
        if (frame % 50 == 0) {
          GameCanvas.spawnEnemy(1, (byte) 14);
        }
        if (frame % 10 == 0) {
          GameCanvas.spawnEnemy(1, spawnType);
        }
        frame++;
        break;
    }

    // Only craft in state 1 settle contact, so the player object (state 5) passes through this
    // without effect.
    attackPlayer();
  }

  /**
   * The angle is start plus, or with ccw false minus, (frame - curveStart) * step, so each tick of
   * a sweep fires one shot one step further along.
   */
  private void fireArc(int start, boolean ccw, int step, int curveStart) {
    int nextAngle;
    if (ccw) {
      nextAngle = (start + (frame - curveStart) * step);
    } else {
      nextAngle = (start - (frame - curveStart) * step);
    }
    fireAt(nextAngle);
  }

  /**
   * fireCentered returns the slot it filled, and the next shot's search starts there, so one
   * volley does not rescan slots it has already filled; a full pool returns the array length and
   * the remaining shots of the volley are skipped.
   */
  private void fireAngles(int[] angles) {
    
    int slot = 0;
    
    if (angles != null) {
      for (int i = 0; i < angles.length; i++) {
        slot = fireCentered(angles[i], slot);
      }
    } else {
      //full circle in steps of 45 degrees
      fireCentered(315, fireCentered(270, fireCentered(225, fireCentered(180, fireCentered(135, fireCentered(90, fireCentered(45, fireCentered(0, 0))))))));
    }

  }

  /**
   * Contact counts only while the player is not in state 0 or 6, has no hit cooldown and
   * GameData.mode is 0. Player type 100 absorbs enemy types 0 to 2, type 101 also 3 to 7, and type
   * 102 also 8 to 10. Each absorbed enemy goes to state 6 and gives 4 energy and 500, 1000 or 1500
   * score. Types 11 to 13, and groups the player type cannot absorb, set the player to state 6 and
   * zero energy; type 14 and unlisted types have no effect.
   */
  private void attackPlayer() {
    switch (state) {
      case 1:
        if (GameCanvas.player.state == 0 || GameCanvas.player.state == 6) {
          break;
        }
        if (collidesWith(GameCanvas.player) && GameCanvas.player.hitCooldown == 0 && GameData.mode == 0) {
          switch (GameCanvas.player.type) {
            case 100:
              switch (type) {
                case 0:
                case 1:
                case 2:
                  state = 6;
                  GameCanvas.energy += 4;
                  GameCanvas.score += 500;
                  break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                  GameCanvas.player.state = 6;
                  GameCanvas.energy = 0;
                  break;
                case 8:
                case 9:
                case 10:
                  GameCanvas.player.state = 6;
                  GameCanvas.energy = 0;
                  break;
                case 11:
                case 12:
                case 13:
                  GameCanvas.player.state = 6;
                  GameCanvas.energy = 0;
                  break;
                // Types 15 to 17 take one from energy and set a 10-tick cooldown; the player
                // ends when energy reaches 0.
                case 15:
                case 16:
                case 17:
                  GameCanvas.energy--;
                  GameCanvas.player.hitCooldown = 10;
                  if (GameCanvas.energy <= 0) {
                    GameCanvas.player.state = 6;
                  }
                  break;
              }
              break;
            case 101:
              switch (type) {
                case 0:
                case 1:
                case 2:
                  state = 6;
                  GameCanvas.energy += 4;
                  GameCanvas.score += 500;
                  break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                  state = 6;
                  GameCanvas.energy += 4;
                  GameCanvas.score += 1000;
                  break;
                case 8:
                case 9:
                case 10:
                  GameCanvas.player.state = 6;
                  GameCanvas.energy = 0;
                  break;
                case 11:
                case 12:
                case 13:
                  GameCanvas.player.state = 6;
                  GameCanvas.energy = 0;
                  break;
                case 15:
                case 16:
                case 17:
                  GameCanvas.energy--;
                  GameCanvas.player.hitCooldown = 10;
                  if (GameCanvas.energy <= 0) {
                    GameCanvas.player.state = 6;
                  }
                  break;
              }
              break;
            case 102:
              switch (type) {
                case 0:
                case 1:
                case 2:
                  state = 6;
                  GameCanvas.energy += 4;
                  GameCanvas.score += 500;
                  break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                  state = 6;
                  GameCanvas.energy += 4;
                  GameCanvas.score += 1000;
                  break;
                case 8:
                case 9:
                case 10:
                  state = 6;
                  GameCanvas.energy += 4;
                  GameCanvas.score += 1500;
                  break;
                case 11:
                case 12:
                case 13:
                  GameCanvas.player.state = 6;
                  GameCanvas.energy = 0;
                  break;
                case 15:
                case 16:
                case 17:
                  GameCanvas.energy--;
                  GameCanvas.player.hitCooldown = 10;
                  if (GameCanvas.energy <= 0) {
                    GameCanvas.player.state = 6;
                  }
                  break;
              }
              break;
          }
          break;
        }

        break;
    }
  }

  /**
   * shotLevel rises only while its last digit is below 2, so repeated calls stop at shot damage 15.
   */
  public final void raiseShotLevel() {

    if (GameCanvas.shotLevel % 10 < 2) {
      GameCanvas.shotLevel++;
    }
    applyShotLevel();
  }

  /**
   * Segment 0 damage follows the last digit of shotLevel: 10, 13, 15; other digits leave it
   * unchanged.
   */
  private void applyShotLevel() {

    switch (GameCanvas.shotLevel % 10) {
      case 0:
        segments[0].type = 0;
        segments[0].damage = 10;
        break;
      case 1:
        segments[0].type = 0;
        segments[0].damage = 13;
        break;
      case 2:
        segments[0].type = 0;
        segments[0].damage = 15;
        break;
    }

  }

  /**
   * Player shots go into playerShots; the segment 0 shot fires only while
   * GameCanvas.urchinShotArmed is set, which Bomb clears when a type 0 shot expires or hits.
   */
  public final void shoot() {
    // Fires segment 1 from offset 0 at the fixed angle 0; when both flags are set, both shots go
    // out in one call, each taking its own free slot.
    if (GameCanvas.catchShotArmed) {
      spawnRight(0, 1, 0, 0);
    }
    if (GameCanvas.urchinShotArmed) {
      spawnRight(0, 0, 0, 0);
    }
  }

  /**
   * Takes the first null slot at or after blockStart and returns its index, or the array length
   * when no slot is free, in which case nothing spawns; the Bomb is marked friendly, so it tests
   * against enemies.
   */
  private int spawnRight(int offset, int segment, int targetAngle, int blockStart) {
    int i;
    for (i = blockStart; i < GameCanvas.playerShots.length; i++) {
      if (GameCanvas.playerShots[i] == null) {
        GameCanvas.playerShots[i] = new Bomb(x + offsetX[offset] + shotOffset(segments[0].type), y + offsetY[offset], segments[segment].type, segments[segment].damage, segments[segment].speed, targetAngle, true);
        GameCanvas.playerShotCount++;
        break;
      }
    }
    return i;
  }

  /**
   * Single shots search from slot 0 and always use segment 0 and offset 0.
   */
  private int fireAt(int targetAngle) {
    return spawnLeft(0, 0, targetAngle, 0);
  }

  /**
   * Same as fireAt but resumes the slot search at blockStart, so fireAngles can chain one volley.
   */
  private int fireCentered(int targetAngle, int blockStart) {
    return spawnLeft(0, 0, targetAngle, blockStart);
  }

  /**
   * Enemy shots go into enemyShots, starting shotOffset to the left of the offset-0 point.
   */
  private int spawnLeft(int offset, int segment, int targetAngle, int blockStart) {
    int i;
    // Same slot search as spawnRight; friendly false makes the Bomb test against the player.
    for (i = blockStart; i < GameCanvas.enemyShots.length; i++) {
      if (GameCanvas.enemyShots[i] == null) {
        GameCanvas.enemyShots[i] = new Bomb(x + offsetX[offset] - shotOffset(segments[segment].type), y + offsetY[offset], segments[segment].type, segments[segment].damage, segments[segment].speed, targetAngle, false);
        GameCanvas.enemyShotCount++;
        break;
      }
    }
    return i;
  }
}
