/*
 * Plays a saved third level and checks enemy fire. Fire that falls off the screen is freed at no
 * cost, while fire that meets the hand takes a life and starts the vibra. Losing the last life
 * leads to name entry, driven by multi-tap keys and soft keys. Each test enters through play,
 * which starts from the save string, skips the countdown, picks Continue game and waits for state
 * 50.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Enemy fire, game over and name entry. */
public class AttackTest extends Phone {
  /**
   * save pads the fields with '*' to 66 characters; the third field, 2, is the zero-based level,
   * which is what the constant is named after.
   */
  static final String THIRD_LEVEL = save("1/1/2/0/0/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/");

  static void play(String save) throws Exception {
    start(save);
    toMenu();
    choose("Continue game");
    awaitState(50);
  }

  @Test
  public void fireThatLeavesScreenIsFreedAndFireThatReachesHandCostsLife() throws Exception {
    play(THIRD_LEVEL);
    handTo(0);
    int slot = fallingFire();
    Enemy enemy = GameScreen.enemies[GameScreen.enemySlots[slot]];
    // The hand was moved to x 0, and the fire counts as freed once its slot entry drops back to
    // -1.
    await("the fire off the screen", () -> GameScreen.enemySlots[slot] == -1);
    assertTrue(enemy.fireY > 200);
    assertEquals(3, GameScreen.lives);
    // mark keeps the output length, so the vibra search only looks at text printed after the
    // catch.
    int mark = printed.length();
    catchFire();
    assertEquals(2, GameScreen.lives);
    await("the vibra", () -> printed.indexOf("[vibra]", mark) >= 0);
    // The sum is -6 when all six slots hold -1.
    await("the caught fire freed", () -> GameScreen.enemySlots[0] + GameScreen.enemySlots[1] + GameScreen.enemySlots[2]
        + GameScreen.enemySlots[3] + GameScreen.enemySlots[4] + GameScreen.enemySlots[5] == -6);
  }

  @Test
  public void lastLifeLostShowsGameOverThenHighScoreEntry() throws Exception {
    play(THIRD_LEVEL);
    // One kill gives a score above zero, which assertRankedFirst then expects in the rewritten
    // save.
    kill(GameScreen.enemies[0]);
    int mark = printed.length();
    while (GameScreen.lives > 0)
      catchFire();
    assertRankedFirst(mark, "[sound] play 23 bytes", 2);
  }

  @Test
  public void nameEntryTakesMultiTapLettersCursorAndCaseThenSaves() throws Exception {
    play(THIRD_LEVEL);
    kill(GameScreen.enemies[0]);
    while (GameScreen.lives > 0)
      catchFire();
    awaitState(90);
    type("4");
    // Four presses of 4 leave G as the first letter, so presses of one key change the letter in
    // place.
    type("44");
    await("I", () -> GameScreen.highNames[0].equals("IAAAA"));
    type("4");
    keys(RIGHT);
    type("2");
    // RIGHT moves to the second letter; DOWN between two presses of 2 makes that letter a
    // lowercase c.
    keys(DOWN);
    type("2");
    await("G then c", () -> GameScreen.highNames[0].equals("GcAAA"));
    // UP turns the c back to C, and two LEFTs from the second letter wrap round to the last one,
    // where 11 gives '.'.
    keys(UP, LEFT, LEFT);
    type("11");
    keys(RIGHT_SOFT);
    await("G C . at the end", () -> GameScreen.highNames[0].equals("GCAA."));
    assertTrue("Back waits for the name", shown() instanceof GameScreen);
    keys(LEFT_SOFT);
    await("the name confirmed", () -> !GameScreen.nameEntry);
    // Confirming with LEFT_SOFT writes the name into the stored save at once.
    assertTrue(stored().contains("/GCAA./"));
    keys(RIGHT_SOFT);
    awaitScreen(MenuList.class);
    quit();
    // After a restart, highNames[0] comes back from the save.
    boot();
    assertEquals("GCAA.", GameScreen.highNames[0]);
  }
}
