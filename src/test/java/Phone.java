import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator's headless mode as the host does (file record stores under the
 * test JVM's user.home) and plays it through the emulator's key and command events.
 */
public abstract class Phone {
  static final String DEFAULTS = "1/1/0/0/0/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/******************";
  static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
  /** Everything printed to standard output, where the sound and vibra stand-ins report. */
  static final StringBuffer printed = new StringBuffer();
  static GameMIDlet midlet;

  static {
    final PrintStream console = System.out;
    System.setOut(new PrintStream(new OutputStream() {
      public void write(int b) {
        console.write(b);
        printed.append((char) b);
      }
    }, true));
  }

  interface Check {
    boolean ok() throws Exception;
  }

  interface Gap {
    int get();
  }

  /** A save string as the game writes it: the fields, then '*' up to 66 characters. */
  static String save(String fields) {
    while (fields.length() < 66)
      fields += "*";
    return fields;
  }

  /** Starts the game on a phone whose store holds the given save string, or none (first launch). */
  static void start(String save) throws Exception {
    File[] stores = new File(System.getProperty("user.home"), ".microemulator/suite-null").listFiles();
    for (int i = 0; stores != null && i < stores.length; i++)
      stores[i].delete();
    boot();
    if (save != null) {
      quit();
      RecordStore store = RecordStore.openRecordStore("GhostShooter", false);
      store.setRecord(1, save.getBytes(), 0, save.length());
      store.closeRecordStore();
      boot();
    }
  }

  /** Starts the MIDlet again on the same phone. */
  static void boot() {
    Headless.main(new String[] {"--quiet", "--rms", "file", "--appclassloader", "system", "GameMIDlet"});
    midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
  }

  /** The host ends the MIDlet, so that no loop of this test goes on into the next. */
  @After
  public void end() throws Exception {
    quit();
  }

  static void quit() throws Exception {
    if (MIDletBridge.getCurrentMIDlet() == midlet) {
      // The loop stops first, so that its last repaints are served while the MIDlet still has a display.
      MIDletBridge.getMIDletAccess(midlet).pauseApp();
      Thread.sleep(200);
      MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
    }
  }

  /** The save string in the phone's store, once the game has finished writing it. */
  static String stored() throws Exception {
    for (int tries = 0;; tries++, Thread.sleep(20))
      try {
        return new String(RecordStore.openRecordStore("GhostShooter", false).getRecord(1));
      } catch (NullPointerException halfWritten) {
        if (tries == 10)
          throw halfWritten;
      }
  }

  static GameScreen midletCanvas() throws Exception {
    return (GameScreen) field(midlet, "gameCanvas");
  }

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
  }

  static Displayable shown() {
    return Display.getDisplay(midlet).getCurrent();
  }

  static void press(int key) {
    display().keyPressed(key);
  }

  static void release(int key) {
    display().keyReleased(key);
  }

  static void keys(int... keys) {
    for (int key : keys) {
      press(key);
      release(key);
    }
  }

  static void type(String digits) {
    for (char digit : digits.toCharArray())
      keys(digit);
  }

  static void await(String what, Check check) throws Exception {
    for (long end = System.currentTimeMillis() + 30000; !check.ok(); Thread.sleep(5))
      if (System.currentTimeMillis() > end)
        fail("timed out waiting for " + what + " in state " + GameScreen.state + (GameScreen.shooter == null ? ""
            : ", charge " + GameScreen.shooter.charge + (GameScreen.shooter.charging ? " rising" : "")
            + (GameScreen.shooter.launched ? ", launched" : "")));
  }

  static void awaitState(int state) throws Exception {
    await("state " + state, () -> GameScreen.state == state);
  }

  static void awaitScreen(Class<?> type) throws Exception {
    await(type.getName(), () -> type.isInstance(shown()));
  }

  static Object field(Object owner, String name) throws Exception {
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  /** Fires the command with this label on the screen shown, as its soft key does. */
  static void command(String label) throws Exception {
    Displayable screen = shown();
    Method commands = Displayable.class.getDeclaredMethod("getCommands");
    commands.setAccessible(true);
    for (Object c : (Vector<?>) commands.invoke(screen))
      if (((Command) c).getLabel().equals(label)) {
        display().commandAction((Command) c, screen);
        return;
      }
    fail("no command " + label + " on " + screen);
  }

  /** Selects an entry of the list shown. */
  static void choose(String entry) throws Exception {
    List list = (List) shown();
    for (int i = 0; i < list.size(); i++)
      if (list.getString(i).equals(entry))
        list.setSelectedIndex(i, true);
    command("Select");
  }

  /** Skips the instructions countdown to the main menu. */
  static void toMenu() throws Exception {
    awaitState(130);
    keys(RIGHT_SOFT);
    awaitScreen(MenuList.class);
  }

  /** Holds the key that closes the gap until it is within one 2-pixel step. */
  static void steer(int less, int more, Gap gap) throws Exception {
    for (int tries = 0; Math.abs(gap.get()) > 2 && tries < 5; tries++) {
      int key = gap.get() > 0 ? less : more, last = gap.get();
      press(key);
      for (long moved = System.currentTimeMillis(); (key == less ? gap.get() > 1 : gap.get() < -1)
          && System.currentTimeMillis() - moved < 300; Thread.sleep(2))
        if (gap.get() != last) {
          last = gap.get();
          moved = System.currentTimeMillis();
        }
      release(key);
      Thread.sleep(130);
    }
  }

  static void pointTo(int x, int y) throws Exception {
    steer(UP, DOWN, () -> GameScreen.shooter.tipY - y);
    steer(LEFT, RIGHT, () -> GameScreen.shooter.tipX - x);
  }

  /** Where the enemy's hit centre will be when the candy lands: drifting enemies move on meanwhile. */
  static int aimX(Enemy enemy) {
    int ahead = !GameScreen.spawnEnabled ? 0
        : enemy.moving ? Integer.signum(enemy.targetX - enemy.baseX) : enemy.movingLeft ? -1 : 1;
    return enemy.baseX + enemy.offsetX + enemy.hitCenterX + 3 * ahead;
  }

  static void handTo(int x) throws Exception {
    steer('7', '9', () -> GameScreen.shooter.anchorX - x);
  }

  /** Charges while aiming at the enemy, and shoots until it is down. */
  static void kill(Enemy enemy) throws Exception {
    for (int shot = 0; !enemy.hidden; shot++) {
      assertTrue("the enemy outlived 15 shots", shot < 15);
      press('5');
      steer(UP, DOWN, () -> GameScreen.shooter.tipY - enemy.baseY - enemy.hitCenterY);
      steer(LEFT, RIGHT, () -> GameScreen.shooter.tipX - aimX(enemy));
      await("charge", () -> GameScreen.shooter.charge >= Hook.minCharge);
      release('5');
      await("launch", () -> GameScreen.shooter.launched);
      await("explosion", () -> !GameScreen.shooter.launched);
      Thread.sleep(120);
    }
  }

  /** Waits for an enemy's fire to fall, and gives its slot. */
  static int fallingFire() throws Exception {
    int[] slot = {0};
    await("a falling fire", () -> GameScreen.enemySlots[slot[0] = (slot[0] + 1) % 6] >= 0);
    return slot[0];
  }

  /** The high scores after a game whose score ranks first: its tune played, name entry open, the save rewritten. */
  static void assertRankedFirst(int mark, String tune, int savedLevel) throws Exception {
    awaitState(90);
    assertTrue(tune, printed.substring(mark).contains(tune));
    assertTrue(GameScreen.nameEntry);
    assertEquals(0, GameScreen.editIndex);
    assertEquals(save("1/1/" + savedLevel + "/0/" + GameScreen.score + "/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/"), stored());
  }

  /** Holds the hand under the lowest falling fire until a life is lost. */
  static void catchFire() throws Exception {
    int lives = GameScreen.lives;
    for (long end = System.currentTimeMillis() + 30000; GameScreen.lives == lives; Thread.sleep(5)) {
      assertTrue("no fire caught the hand", System.currentTimeMillis() < end);
      Enemy lowest = null;
      for (int i = 0; i < GameScreen.enemySlots.length; i++) {
        int slot = GameScreen.enemySlots[i];
        if (slot >= 0 && GameScreen.enemies[slot].fireY < 164
            && (lowest == null || GameScreen.enemies[slot].fireY > lowest.fireY))
          lowest = GameScreen.enemies[slot];
      }
      if (lowest != null)
        handTo(lowest.fireX + 8);
    }
  }
}
