/*
 * Checks a new game from a first launch, a charged shot, the in-game pause list and the host's
 * pause and resume, all through the emulator's keys and commands. newGame wipes the store, skips
 * the countdown, picks New game and waits for the game screen in state 50. The tests then read
 * GameScreen's static fields while its loop runs.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** New game, aiming and shooting, pause, and the host's pause and resume. */
public class PlayTest extends Phone {
  static void newGame() throws Exception {
    start(null);
    toMenu();
    choose("New game");
    awaitScreen(GameScreen.class);
    awaitState(50);
  }

  @Test
  public void newGameStartsFirstLevelWithEnemiesStandingStill() throws Exception {
    newGame();
    assertEquals(0, GameScreen.level);
    assertEquals(3, GameScreen.lives);
    assertEquals(0, GameScreen.score);
    // The enemy's drawn x is base plus offset; it must not change over half a second.
    int x = GameScreen.enemies[0].baseX + GameScreen.enemies[0].offsetX;
    Thread.sleep(500);
    assertEquals(x, GameScreen.enemies[0].baseX + GameScreen.enemies[0].offsetX);
    assertEquals(0, GameScreen.activeCount);
  }

  @Test
  public void chargedCandyFliesToPointerAndKillsEnemyThere() throws Exception {
    newGame();
    Enemy target = GameScreen.enemies[1];
    press('5');
    // Holding 5 charges the hand, and power 6 is waited for before aiming.
    await("a full power bar", () -> GameScreen.shooter.getPower() == 6);
    pointTo(target.baseX + target.hitCenterX, target.baseY + target.hitCenterY);
    release('5');
    await("the launch", () -> GameScreen.shooter.launched);
    // stage is the launch's step count. Since segmentIndex starts at stage - 1, a smaller value
    // while still launched shows one step taken.
    int steps = GameScreen.shooter.stage;
    assertTrue("the far upper enemy takes several steps", steps >= 2);
    await("a step towards the pointer", () -> GameScreen.shooter.segmentIndex < steps - 1);
    assertTrue(GameScreen.shooter.launched);
    await("the explosion", () -> target.hidden);
    assertEquals(1, GameScreen.killCount);
    // A single kill must add exactly one of the five hit values.
    assertTrue("scores " + GameScreen.score, "10 20 30 50 100".contains("" + GameScreen.score));
    for (int i = 0; i < 6; i++)
      assertEquals(i == 1, GameScreen.enemies[i].hidden);
  }

  @Test
  public void pauseListResumesWithoutCountingPauseAndReachesSettingsAndTitle() throws Exception {
    newGame();
    long levelStart = GameScreen.levelStartTime;
    keys(RIGHT_SOFT);
    awaitScreen(PauseList.class);
    Thread.sleep(3500);
    choose("Resume game");
    // Staying 3.5 s on the pause list pushes levelStartTime forward by at least that much. Because
    // of this, elapsedSeconds, read 0.3 s after resuming, stays at 1 or less.
    assertTrue(GameScreen.levelStartTime - levelStart >= 3500);
    awaitScreen(GameScreen.class);
    assertEquals(50, GameScreen.state);
    Thread.sleep(300);
    assertTrue("paused time counted", GameScreen.elapsedSeconds <= 1);

    keys(LEFT_SOFT);
    awaitScreen(PauseList.class);
    choose("Settings");
    awaitScreen(SettingsForm.class);
    command("Back");
    awaitScreen(PauseList.class);
    choose("Back to title");
    awaitScreen(GameScreen.class);
    awaitState(130);
    await("the menu", () -> shown() instanceof MenuList);
  }

  @Test
  public void hostPauseStopsLoopAndStartShowsCanvasAndRunsItAgain() throws Exception {
    start(null);
    awaitState(130);
    MIDletAccess host = MIDletBridge.getMIDletAccess(midlet);
    // After pauseApp and 150 ms to settle, frameTimer must stand still for 400 ms. startApp must
    // then show the canvas again and let frameTimer run on by more than 3.
    host.pauseApp();
    Thread.sleep(150);
    int frame = GameScreen.frameTimer;
    Thread.sleep(400);
    assertEquals(frame, GameScreen.frameTimer);
    host.startApp();
    assertSame(midletCanvas(), shown());
    await("the countdown going on", () -> GameScreen.frameTimer > frame + 3);
  }
}
