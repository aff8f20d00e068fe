/*
 * Types the cheat code on the title, paints the canvas into a 176x208 image and expects more than
 * 10 pure red pixels in its top 14 rows. It then plays a third-level save with the hand under a
 * falling fire and checks that the fire passes without costing a life.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The cheat code: CHEAT on the screen, and fire that no longer catches the hand. */
public class CheatTest extends Phone {
  @Test
  public void codeOnTitleShowsCheatAndFirePassesHand() throws Exception {
    start(save("1/1/2/0/0/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/"));
    type("222443328");
    awaitState(10);
    Image screen = Image.createImage(176, 208);
    midletCanvas().paint(screen.getGraphics());
    int[] top = new int[176 * 14];
    screen.getRGB(top, 0, 176, 0, 0, 176, 14);
    int red = 0;
    // The alpha byte is masked off, so only the RGB value is compared.
    for (int pixel : top)
      if ((pixel & 0xFFFFFF) == 0xFF0000)
        red++;
    assertTrue("CHEAT drawn in red", red > 10);
    toMenu();
    choose("Continue game");
    awaitState(50);
    int slot = fallingFire();
    Enemy enemy = GameScreen.enemies[GameScreen.enemySlots[slot]];
    handTo(enemy.fireX + 8);
    await("the fire past the hand", () -> GameScreen.enemySlots[slot] == -1);
    assertTrue(enemy.fireY > 200);
    assertEquals(3, GameScreen.lives);
  }
}
