/*
 * Tests rules directly on the game's objects: hit boxes and their points, the hand's catch window
 * and how charge widens it, the step count of a launch, and the nine-key cheat buffer. Most tests
 * run on a new game paused from the pause list, so the loop does not move the objects between
 * calls.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The hit, catch and launch rules, on the game's own objects, and the cheat buffer. */
public class RulesTest extends Phone {
  /** A new game, paused from the pause list so that its loop stands still. */
  static void pausedGame() throws Exception {
    start(null);
    toMenu();
    choose("New game");
    awaitState(50);
    keys(RIGHT_SOFT);
    awaitScreen(PauseList.class);
  }

  /** Points that enemy's checkHit scores at the offset from its base, or -1 for a miss. */
  static int hit(Enemy enemy, int dx, int dy) {
    // The points are read as the change in GameScreen.score. dx is added to the drawn x (base plus
    // offset) and dy to baseY.
    int before = GameScreen.score;
    return enemy.checkHit(enemy.baseX + enemy.offsetX + dx, enemy.baseY + dy) ? GameScreen.score - before : -1;
  }

  @Test
  public void enemyHitBoxesScoreByDistanceFromCentre() throws Exception {
    pausedGame();
    Enemy enemy = null;
    // The last enemy of kind 0 is taken, as the offsets below are for that kind.
    for (int i = 0; i < 6; i++)
      if (GameScreen.enemies[i].kind == 0)
        enemy = GameScreen.enemies[i];
    // Points fall from 100 at the base point to 10 at (8, 7), and x 9 misses. A second box above
    // scores 20 at (0, -7), while (3, -6) lies in neither box.
    assertEquals(100, hit(enemy, 0, 0));
    assertEquals(50, hit(enemy, 1, 2));
    assertEquals(30, hit(enemy, 3, 2));
    assertEquals(20, hit(enemy, 4, 3));
    assertEquals(10, hit(enemy, 8, 7));
    assertEquals("second box", 20, hit(enemy, 0, -7));
    assertEquals("second box corner", 10, hit(enemy, -3, -8));
    assertEquals(-1, hit(enemy, 9, 0));
    assertEquals(-1, hit(enemy, 3, -6));
  }

  @Test
  public void catchWindowWidensToTheRightWithCharge() throws Exception {
    pausedGame();
    Hook hand = GameScreen.shooter;
    int x = hand.anchorX, y = hand.anchorY;
    // With no charge, the window reaches 2 right, 18 left, 6 up and 15 down. Each catch takes a
    // life without a floor: three catches here bring 3 to 0, and two more bring it to -2.
    assertTrue(hand.checkCatch(x + 2, y));
    assertFalse(hand.checkCatch(x + 3, y));
    assertTrue(hand.checkCatch(x - 18, y + 15));
    assertTrue(hand.checkCatch(x, y - 6));
    assertFalse(hand.checkCatch(x - 19, y));
    assertFalse(hand.checkCatch(x, y - 7));
    assertFalse(hand.checkCatch(x, y + 16));
    assertEquals(0, GameScreen.lives);
    // From one charge step up to the maximum, the right edge stays at 15.
    hand.charge = Hook.chargeStep;
    assertTrue(hand.checkCatch(x + 15, y));
    assertFalse(hand.checkCatch(x + 16, y));
    hand.charge = Hook.maxCharge;
    assertTrue(hand.checkCatch(x + 15, y));
    assertFalse(hand.checkCatch(x + 16, y));
    assertEquals(-2, GameScreen.lives);
  }

  /**
   * Sets the tip dx right of the anchor and at tipY, then launches at full charge. The charge must
   * be spent and segmentIndex must start at stage - 1.
   */
  static int stage(int dx, int tipY) {
    Hook hand = GameScreen.shooter;
    hand.launched = false;
    hand.charge = Hook.maxCharge;
    hand.tipX = hand.anchorX + dx;
    hand.tipY = tipY;
    hand.launch();
    assertEquals(0, hand.charge);
    assertEquals(hand.stage - 1, hand.segmentIndex);
    return hand.stage;
  }

  @Test
  public void launchTakesMoreStepsTheFartherThePointer() throws Exception {
    pausedGame();
    // At dx 0, tipY 15, 31, 47 and 63 give 5 down to 2 steps. At tipY 100, dx 101, -76, 51 and 26
    // also give 5 down to 2, so left counts like right. dx 25 at tipY 64 leaves 1.
    assertEquals(5, stage(0, 15));
    assertEquals(5, stage(101, 100));
    assertEquals(4, stage(0, 31));
    assertEquals(4, stage(-76, 100));
    assertEquals(3, stage(0, 47));
    assertEquals(3, stage(51, 100));
    assertEquals(2, stage(0, 63));
    assertEquals(2, stage(26, 100));
    assertEquals(1, stage(25, 64));
    Hook hand = GameScreen.shooter;
    hand.launched = false;
    // Below minCharge there is no launch, but the charge is still emptied.
    hand.charge = Hook.minCharge - 10;
    hand.launch();
    assertFalse("released below the minimum charge", hand.launched);
    assertEquals(0, hand.charge);
  }

  @Test
  public void cheatBufferKeepsOnlyLastNineCodeKeys() throws Exception {
    start(null);
    // Fifteen code keys leave only the last nine, 382224433, which is not the code.
    type("22244338");
    type("2224433");
    await("nine kept", () -> GameScreen.cheatBuffer.toString().equals("382224433"));
    assertFalse(GameScreen.cheatActive);
    // The 5 is not kept. 2 then 8 push out the 3 and 8 at the front, giving 222443328, and the
    // cheat switches on while state is still 10 or lower.
    type("5");
    type("28");
    await("the code", () -> GameScreen.cheatActive);
    assertEquals("222443328", GameScreen.cheatBuffer.toString());
    assertTrue(GameScreen.state <= 10);
  }
}
