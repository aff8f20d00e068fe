/*
 * Plays levels to their end: clearing the first level with its bonus and save, the row regrouping
 * from the sixth level, winning after the eighth, and continuing a saved level. continueWithCheat
 * types the cheat code on the title before the menu and asserts it took hold, so enemy fire cannot
 * end the longer runs.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Clearing a level, the rows regrouping from the sixth level, winning the game, and continuing the saved level. */
public class ProgressTest extends Phone {
  /** Continues the saved level with the cheat typed on the title, so that fire can't end the game. */
  static void continueWithCheat(String save) throws Exception {
    start(save);
    type("222443328");
    toMenu();
    assertTrue(GameScreen.cheatActive);
    choose("Continue game");
    awaitState(50);
  }

  @Test
  public void sixKillsGiveTimeBonusStageClearIntroAndSavedNextLevel() throws Exception {
    start(null);
    toMenu();
    choose("New game");
    awaitState(50);
    for (int i = 0; i < 5; i++)
      kill(GameScreen.enemies[i]);
    int before = GameScreen.score;
    kill(GameScreen.enemies[5]);
    awaitState(120);
    // The bonus is the time limit minus elapsed seconds. Taking it off the last kill's gain must
    // leave one hit value, and the leading space keeps a remainder of 0 from matching inside 10.
    int bonus = GameScreen.levelTimeLimit - GameScreen.elapsedSeconds;
    assertTrue(bonus > 100);
    assertTrue("last kill and bonus " + (GameScreen.score - before),
        " 10 20 30 50 100".contains(" " + (GameScreen.score - before - bonus)));
    awaitState(70);
    assertEquals(1, GameScreen.level);
    // The saved level field is now 1, while the score field is still 0.
    assertEquals(save("1/1/1/0/0/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/"), stored());
    awaitState(50);
    assertEquals(0, GameScreen.killCount);
    assertFalse(GameScreen.enemies[5].hidden);
  }

  @Test
  public void fromSixthLevelRowRegroupsAfterKill() throws Exception {
    continueWithCheat(save("1/1/5/0/0/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/"));
    Enemy[] row = GameScreen.enemies;
    // A kill sets the remaining enemies' targetX at once, and baseX then moves to it over frames.
    // Killing row[3] sends row[4] and row[5] to 44 and 131; killing row[5] then sends row[4] to
    // 86.
    kill(row[3]);
    assertEquals(44, row[4].targetX);
    assertEquals(131, row[5].targetX);
    await("spread apart", () -> row[4].baseX == 44 && row[5].baseX == 131);
    kill(row[5]);
    assertEquals(86, row[4].targetX);
    await("in the middle", () -> row[4].baseX == 86);
  }

  @Test
  public void clearingEighthLevelShowsWinThenNameEntryAndSavesFirstLevel() throws Exception {
    continueWithCheat(save("1/1/7/0/0/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/"));
    assertEquals(7, GameScreen.level);
    int mark = printed.length();
    for (int i = 0; i < 6; i++)
      kill(GameScreen.enemies[i]);
    awaitState(100);
    // Winning plays a 19-byte tune, not the 23-byte one after the last life, and the save goes
    // back to level 0.
    assertRankedFirst(mark, "[sound] play 19 bytes", 0);
  }

  @Test
  public void continueRestartsSavedLevelWithThreeLivesAndNoScore() throws Exception {
    // Continue restarts level 3 with 3 lives and score 0, even though the save's score field holds
    // 80; maxActive is 2 at this level.
    start(save("1/1/3/0/80/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/"));
    toMenu();
    choose("Continue game");
    awaitScreen(GameScreen.class);
    assertEquals(50, GameScreen.state);
    assertEquals(3, GameScreen.level);
    assertEquals(3, GameScreen.lives);
    assertEquals(0, GameScreen.score);
    assertEquals(2, GameScreen.maxActive);
  }
}
