/*
 * Checks the first launch from logo to menu, the instructions on the canvas, the menu's other
 * screens, the sound setting, exit, and what a restart reads back from the record store. Each test
 * starts from a wiped store or a given save string. The restart tests exit, boot the MIDlet again
 * in the same JVM, and compare GameScreen's static fields and the stored save with what was set
 * before.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Start, the on-canvas instructions, the menu's screens, exit and what survives a restart. */
public class StartTest extends Phone {
  @Test
  public void startShowsLogoTitleCountdownThenMenuAndPlaysTune() throws Exception {
    int mark = printed.length();
    start(null);
    StringBuilder states = new StringBuilder();
    // The lambda logs each state change it sees while polling. The run must pass states 0, 10, 130
    // and 20 in that order before the menu shows.
    await("the menu", () -> {
      if (!states.toString().endsWith(" " + GameScreen.state))
        states.append(" " + GameScreen.state);
      return shown() instanceof MenuList;
    });
    assertEquals(" 0 10 130 20", states.toString());
    List menu = (List) shown();
    assertEquals(7, menu.size());
    assertEquals("New game", menu.getString(0));
    assertEquals("Exit game", menu.getString(6));
    // The start tune shows as a 29-byte play line printed after mark.
    assertTrue(printed.substring(mark).contains("[sound] play 29 bytes"));
  }

  @Test
  public void viewShowsInstructionsThatScrollAndSkipGoesToMenu() throws Exception {
    start(null);
    awaitState(130);
    keys(LEFT_SOFT);
    await("the text", () -> GameScreen.instructionsShown);
    // One press scrolls 16 pixels. Eight presses of 8 would reach -128 but stop at -96, and one
    // press of 2 goes back to -80.
    type("88888888");
    await("scrolled to the end", () -> GamePainter.textOffset == -96);
    type("2");
    await("scrolled up", () -> GamePainter.textOffset == -80);
    // Four seconds on, the state is still 130: once the text is shown, the countdown waits for
    // Skip.
    Thread.sleep(4000);
    assertEquals("the unlocked text waits for Skip", 130, GameScreen.state);
    keys(RIGHT_SOFT);
    awaitScreen(MenuList.class);
    assertFalse(GameScreen.instructionsShown);
  }

  @Test
  public void highScoresInstructionsAndAboutReturnToMenu() throws Exception {
    start(null);
    toMenu();
    choose("High scores");
    awaitScreen(GameScreen.class);
    assertEquals(90, GameScreen.state);
    keys(RIGHT_SOFT);
    awaitScreen(MenuList.class);
    choose("Instructions");
    awaitScreen(InstructionsForm.class);
    command("Back");
    awaitScreen(MenuList.class);
    choose("About");
    awaitScreen(AboutForm.class);
    command("Back");
    awaitScreen(MenuList.class);
  }

  @Test
  public void soundCheckboxIsAppliedAndSavedAtOnce() throws Exception {
    start(null);
    toMenu();
    choose("Settings");
    awaitScreen(SettingsForm.class);
    // Key code -5 clears the sound checkbox. The first two save fields change from 1 to 0, and the
    // store is written before leaving the form.
    keys(-5);
    await("sound off", () -> !midletCanvas().soundEnabled);
    assertEquals(save("0/0/0/0/0/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/"), stored());
    command("Back");
    awaitScreen(MenuList.class);
  }

  @Test
  public void exitStoresSaveClosesStoreAndDestroysMidlet() throws Exception {
    start(null);
    toMenu();
    // The store object is taken before exit, so that its records field can still be checked as
    // closed after the destroy.
    Object store = field(midletCanvas(), "store");
    choose("Exit game");
    await("the MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    assertFalse(((org.microemu.util.RecordStoreImpl) field(store, "records")).isOpen());
    // Exit writes the defaults, which pad 48 characters of fields with 18 '*' to 66.
    assertEquals(DEFAULTS, stored());
    boot();
    toMenu();
    // The second boot leaves through the Exit command instead of the list entry.
    command("Exit");
    await("the MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet);
  }

  @Test
  public void settingsLevelAndHighScoresSurviveRestartAndDamagedSaveFallsBack() throws Exception {
    start(save("1/1/4/0/70/ABCDE/20/fg.hi/0/AAAAA/0/AAAAA/0/AAAAA/"));
    // Boot reads the save before the menu: level 4 from the third field, 70 as the top score and
    // fg.hi as the second name.
    assertEquals(4, GameScreen.level);
    assertEquals(70, GameScreen.highScores[0]);
    assertEquals("fg.hi", GameScreen.highNames[1]);
    toMenu();
    choose("Settings");
    awaitScreen(SettingsForm.class);
    keys(-5);
    command("Back");
    awaitScreen(MenuList.class);
    choose("Exit game");
    await("the MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    int mark = printed.length();
    boot();
    assertFalse(midletCanvas().soundEnabled);
    // With sound saved off, the boot prints no sound line after mark.
    assertFalse("no start tune with sound off", printed.substring(mark).contains("[sound]"));
    toMenu();
    choose("Settings");
    awaitScreen(SettingsForm.class);
    // The checkbox's first choice is read back unselected.
    assertFalse(((ChoiceGroup) ((SettingsForm) shown()).get(0)).isSelected(0));
    assertEquals(4, GameScreen.level);
    assertEquals("ABCDE", GameScreen.highNames[0]);

    // A save that stops after three fields is replaced by DEFAULTS: sound on, level 0, zero scores
    // and names AAAAA.
    start("1/1/damaged");
    assertTrue(midletCanvas().soundEnabled);
    assertEquals(0, GameScreen.level);
    assertEquals(0, GameScreen.highScores[0]);
    assertEquals("AAAAA", GameScreen.highNames[1]);
    assertEquals(DEFAULTS, stored());
  }
}
