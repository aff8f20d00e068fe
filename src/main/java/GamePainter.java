/*
 * Draws each frame of the game canvas from state held in GameScreen, choosing a layout by the
 * canvas's numeric state value. Images are loaded into the shared sprites and digitImages arrays
 * when the class initializes. The title and win images stay null until their load methods run, so
 * states 10 and 100 need those calls first. During play, painting also changes game state: it
 * retires enemy shots that were hit and calls the canvas's fire() when the candy hits. Numeric HUD
 * values are drawn as digit images, and layouts assume a 176 by 208 screen.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GamePainter {
    /**
     * Vertical scroll offset added to every instruction line in state 130; this class only reads
     * it.
     */
    public static int textOffset = 0;
    private int screenWidth, screenHeight;
    private GameScreen gameCanvas;
    /**
     * paint indexes this array by fixed slot numbers, so a slot's position in the static
     * initializer is its meaning; slots 1 and 33 are null unless loaded.
     */
    public static Image[] sprites;
    /**
     * Glyphs for the digits 0 to 9, indexed by the digit value.
     */
    private static Image[] digitImages;

    GamePainter(GameScreen gameCanvas) {
        this.gameCanvas = gameCanvas;
        // The screen size is copied once and used only to clear the screen; positions in paint use
        // 176 and 208 directly.
        screenWidth = this.gameCanvas.screenWidth;
        screenHeight = this.gameCanvas.screenHeight;
    }

    private void drawBackground(Graphics g) {
        drawSprite(g, sprites[2], 0, 0);
    }

    private static void drawImageAt(Graphics g, Image img, int x, int y, int anchor, int scale) {
        g.drawImage(img, x, y, anchor);
    }

    /**
     * Every sprite is anchored at its top-left corner, so centered placements compute (176 -
     * width) / 2 themselves; for example, a 100-pixel-wide image lands at x = 38.
     */
    private static void drawSprite(Graphics g, Image img, int x, int y) {
        drawImageAt(g, img, x, y, Graphics.TOP | Graphics.LEFT, 0);
    }

    private void clearScreen(Graphics g) {
        g.setColor(0x00FFFFFF);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * States not listed in the switch draw nothing.
     */
    public void paint(Graphics g) {
        switch (gameCanvas.state) {
            case 0: // logo
                clearScreen(g);
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // Centered on a 176 by 208 screen after the screen is filled white.
                drawSprite(g, sprites[0], (176 - sprites[0].getWidth()) / 2, (208 - sprites[0].getHeight()) / 2);
                break;
            case 10: // title
                clearScreen(g);
                drawSprite(g, sprites[1], 0, 0);
                break;
            case 50: // playing
                clearScreen(g);
                drawBackground(g);
                // Draw order sets the layering: background, enemies, shooter, candy, shots and
                // explosions, then the wall and the HUD on top.
                for (int i = 0; i < GameScreen.enemies.length; i++) {
                    GameScreen.enemies[i].draw(g);
                }
                GameScreen.shooter.draw(g);
                // candyFrame 0, 1 and 2 map to slots 16, 15 and 14, the three candy images, so the
                // frame must stay within 0 to 2.
                if (GameScreen.shooter.isCandyFlying())
                    drawSprite(g, sprites[16 - GameScreen.shooter.candyFrame()], GameScreen.shooter.candyX(), GameScreen.shooter.candyY());
                // Each slot holds an enemy index, or -1 when empty; the activeCount > 0 test ends
                // the scan once no shot is counted as active.
                for (int i = 0; GameScreen.activeCount > 0 && i < GameScreen.enemySlots.length; i++) {
                    if (GameScreen.enemySlots[i] >= 0) {
                        // Shot images sit in slots 27 and 28, so nextFrame must return 0 or 1.
                        drawSprite(g, sprites[27 + GameScreen.enemies[GameScreen.enemySlots[i]].nextFrame()], GameScreen.enemies[GameScreen.enemySlots[i]].fireX, GameScreen.enemies[GameScreen.enemySlots[i]].fireY);
                        // A hit shot gets one explosion image centered on its position, then is
                        // cleared, uncounted and its slot freed, so it is not drawn on the next
                        // paint.
                        if (GameScreen.enemies[GameScreen.enemySlots[i]].consumeHit()) {
                            drawSprite(g, sprites[17], GameScreen.enemies[GameScreen.enemySlots[i]].fireX - sprites[17].getWidth() / 2, GameScreen.enemies[GameScreen.enemySlots[i]].fireY - sprites[17].getHeight() / 2);
                            GameScreen.enemies[GameScreen.enemySlots[i]].clearFire();
                            GameScreen.activeCount--;
                            GameScreen.enemySlots[i] = -1;
                        }
                    }
                }
                // The explosion is centered on the shooter's tip, and fire() is called from here,
                // so this game response happens as part of painting.
                if (GameScreen.shooter.isCandyHit()) {
                    drawSprite(g, sprites[17], GameScreen.shooter.tipX - sprites[17].getWidth() / 2, GameScreen.shooter.tipY - sprites[17].getHeight() / 2);
                    gameCanvas.fire();
                }
                // The wall strip is anchored to the bottom edge at y = 208 minus its height.
                drawSprite(g, sprites[6], 0, 208 - sprites[6].getHeight());
                // One power segment per level, taken from the six-frame strip in slots 21 to 26,
                // so getPower must not exceed 6.
                for (int i = 0; i < GameScreen.shooter.getPower(); i++)
                    drawSprite(g, sprites[21 + i], 58 + i * sprites[21].getWidth(), 196);
                // lives 1, 2 and 3 select the hearts in slots 20, 19 and 18; with 0 no heart is
                // drawn, and values above 3 would reach non-heart slots.
                if (GameScreen.lives != 0)
                    drawSprite(g, sprites[21 - GameScreen.lives], 158, 188);
                // Each HUD label is followed by its number: LEVEL at x 2 with its digit at 33,
                // TIME at 48 with digits from 76, and SCORE at 104 with digits from 139.
                drawSprite(g, sprites[31], 2, 2);
                drawLevel(g);
                drawSprite(g, sprites[29], 104, 2);
                drawScore(g);
                drawSprite(g, sprites[34], 48, 2);
                drawTime(g);
                break;
            case 70: // level up
                clearScreen(g);
                drawBackground(g);
                drawSprite(g, sprites[32], (176 - sprites[32].getWidth()) / 2, (208 - sprites[32].getHeight()) / 2);
                break;
            case 80: // game over
                // Unlike the other states, this state does not clear the screen first; only the
                // centered game-over image is drawn.
                drawSprite(g, sprites[30], (176 - sprites[30].getWidth()) / 2, (208 - sprites[30].getHeight()) / 2);
                break;
            case 90: // high scores
                clearScreen(g);
                drawBackground(g);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM));
                g.setColor(255, 255, 255);
                g.drawString("High scores", 86, 30, g.HCENTER | g.TOP);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                // Row i is drawn at y = 70 + 20 * i, so the third row is at 110; the row being
                // edited is drawn in yellow.
                for (int i = 0; i < GameScreen.highScores.length; i++) {
                    if (i == GameScreen.editIndex) {
                        g.setColor(255, 255, 0);
                        if (GameScreen.nameEntry)
                            g.drawLine(95 + GameScreen.editPos * 10, 82 + 20 * GameScreen.editIndex,
                                    101 + GameScreen.editPos * 10, 82 + 20 * GameScreen.editIndex);
                    } else
                        g.setColor(255, 255, 255);
                    g.drawString((i + 1) + "   " + GameScreen.highScores[i], 20, 70 + 20 * i, g.TOP | g.LEFT);
                    for (int j = 0; j < GameScreen.highNames[i].length(); j++)
                        g.drawString("" + GameScreen.highNames[i].charAt(j), 95 + j * 10, 70 + 20 * i, g.TOP | g.LEFT);
                }
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                g.setColor(255, 255, 255);
                // The soft key label follows the mode: OK at bottom left while a name is being
                // edited, otherwise Back at bottom right.
                if (GameScreen.nameEntry)
                    g.drawString("OK", 1, 206, g.BOTTOM | g.LEFT);
                else
                    g.drawString("Back", 174, 206, g.BOTTOM | g.RIGHT);
                break;
            case 100: // win
                clearScreen(g);
                drawSprite(g, sprites[33], (176 - sprites[33].getWidth()) / 2, (208 - sprites[33].getHeight()) / 2);
                break;
            case 120: // stage clear
                clearScreen(g);
                drawBackground(g);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM));
                g.setColor(255, 255, 255);
                // level is zero-based, so level 0 reads "Stage 1 clear".
                g.drawString("Stage " + (gameCanvas.level + 1) + " clear", 86, 30, g.HCENTER | g.TOP);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                g.drawString("Previous score:", 110, 60, g.TOP | g.RIGHT);
                g.drawString("" + gameCanvas.savedScore, 115, 60, g.TOP | g.LEFT);
                // The time bonus is the number of seconds left, clamped at 0.
                int remaining = (gameCanvas.levelTimeLimit - gameCanvas.elapsedSeconds < 0) ? 0 : (gameCanvas.levelTimeLimit - gameCanvas.elapsedSeconds);
                // Kill points are not stored; they are this stage's score gain minus the time
                // bonus. With savedScore 120, score 185, limit 90 and 65 seconds elapsed,
                // remaining is 25 and kills is 40.
                int kills = gameCanvas.score - gameCanvas.savedScore - remaining;
                g.drawString("Kill evils:", 110, 80, g.TOP | g.RIGHT);
                g.drawString("" + kills, 115, 80, g.TOP | g.LEFT);
                g.drawString("Time bonus:", 110, 100, g.TOP | g.RIGHT);
                g.drawString("" + remaining, 115, 100, g.TOP | g.LEFT);
                g.drawString("Total score:", 110, 140, g.TOP | g.RIGHT);
                g.drawString("" + gameCanvas.score, 115, 140, g.TOP | g.LEFT);
                break;
            case 130: // instructions
                clearScreen(g);
                drawBackground(g);
                if (gameCanvas.instructionsShown) {
                    // Clipping to the top 176 rows keeps scrolled text out of the soft key band;
                    // the setClip call afterwards restores the full 176 by 208 area for the
                    // labels.
                    g.clipRect(0, 0, 176, 176);
                    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                    g.setColor(255, 255, 255);
                    // Each line sits 13 pixels below the previous line of its item, and the next
                    // item starts 23 pixels below an item's last line, all shifted by textOffset.
                    g.drawString("1.", 15, textOffset + 10, g.TOP | g.RIGHT);
                    g.drawString("Press <2>, <8>, <4>, <6> or", 20, textOffset + 10, g.TOP | g.LEFT);
                    g.drawString("arrow keys to move the", 20, textOffset + 23, g.TOP | g.LEFT);
                    g.drawString("pointer up, down, left and", 20, textOffset + 36, g.TOP | g.LEFT);
                    g.drawString("right respectively", 20, textOffset + 49, g.TOP | g.LEFT);
                    g.drawString("2.", 15, textOffset + 72, g.TOP | g.RIGHT);
                    g.drawString("Sight your target by using", 20, textOffset + 72, g.TOP | g.LEFT);
                    g.drawString("pointer", 20, textOffset + 85, g.TOP | g.LEFT);
                    g.drawString("3.", 15, textOffset + 108, g.TOP | g.RIGHT);
                    g.drawString("Press <7> or <9> to move", 20, textOffset + 108, g.TOP | g.LEFT);
                    g.drawString("your hand left or right", 20, textOffset + 121, g.TOP | g.LEFT);
                    g.drawString("4.", 15, textOffset + 144, g.TOP | g.RIGHT);
                    g.drawString("Escape from attack by", 20, textOffset + 144, g.TOP | g.LEFT);
                    g.drawString("moving your hand", 20, textOffset + 157, g.TOP | g.LEFT);
                    g.drawString("5.", 15, textOffset + 180, g.TOP | g.RIGHT);
                    g.drawString("Hold <5> to power up your", 20, textOffset + 180, g.TOP | g.LEFT);
                    g.drawString("slingshot", 20, textOffset + 193, g.TOP | g.LEFT);
                    g.drawString("6.", 15, textOffset + 216, g.TOP | g.RIGHT);
                    g.drawString("Release <5> to shoot", 20, textOffset + 216, g.TOP | g.LEFT);
                    g.setClip(0, 0, 176, 208);
                } else {
                    // This branch sets no colour, so the text uses the white left by clearScreen;
                    // drawBackground only draws an image.
                    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                    g.drawString("Press <View>", 86, 25, g.HCENTER | g.TOP);
                    g.drawString("to show", 86, 55, g.HCENTER | g.TOP);
                    g.drawString("instructions", 86, 85, g.HCENTER | g.TOP);
                    // The countdown digit comes from frameTimer by integer division: 0 shows 10,
                    // 30 shows 5 and 59 shows 0.
                    g.drawString("" + ((60 - gameCanvas.frameTimer) / 6), 86, 115, g.HCENTER | g.TOP);
                }
                g.setColor(255, 255, 255);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                // Soft key labels
                if (!gameCanvas.instructionsShown) {
                    // View is offered only until the instructions are shown; Skip is always
                    // labelled.
                    g.drawString("View", 1, 206, g.BOTTOM | g.LEFT);
                }
                g.drawString("Skip", 174, 206, g.BOTTOM | g.RIGHT);
                break;
        }
    }

    /**
     * Draws exactly five digits with leading zeros, 7 pixels apart, dividing by 10000 down to 1. A
     * score of 4271 draws 0 4 2 7 1, and only the lowest five digits of a larger score appear.
     */
    private void drawScore(Graphics g) {
        int index;
        int x = 139;
        int divisor = 10000;
        for (int i = 0; i < 5; i++) {
            index = (gameCanvas.score / divisor) % 10;
            g.drawImage(digitImages[index], x, 1, Graphics.TOP | Graphics.LEFT);
            x += 7;
            divisor /= 10;
        }
    }

    /**
     * Shows level + 1 as a single digit, except that level 8 shows 8. level must lie in 0 to 8 for
     * the index to stay within the ten digit images.
     */
    private void drawLevel(Graphics g) {
        int index;
        int x = 33;
        if (gameCanvas.level == 8) {
            index = gameCanvas.level;
            g.drawImage(digitImages[index], x, 1, Graphics.TOP | Graphics.LEFT);
        } else {
            index = gameCanvas.level + 1;
            g.drawImage(digitImages[index], x, 1, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws the seconds left as three digits, clamped at 0; a limit of 120 with 25 seconds elapsed
     * draws 0 9 5.
     */
    private void drawTime(Graphics g) {
        int index;
        int x = 76;
        int divisor = 100;
        for (int i = 0; i < 3; i++) {
            int remaining = gameCanvas.levelTimeLimit - gameCanvas.elapsedSeconds;
            if (remaining < 0) remaining = 0;
            index = (remaining / divisor) % 10;
            g.drawImage(digitImages[index], x, 1, Graphics.TOP | Graphics.LEFT);
            x += 7;
            divisor /= 10;
        }
    }

	/**
	 * The title and win images are held only between these load and release calls; releasing drops
	 * this array's reference to the image.
	 */
	public void loadTitleImage() { sprites[1] = GameScreen.loadImage("/title.png"); }
	public void releaseTitleImage() { sprites[1] = null; }
	public void loadWinImage() { sprites[33] = GameScreen.loadImage("/Win-60.png"); }
	public void releaseWinImage() { sprites[33] = null; }

    static {
        // Runs once when the class is first used, so the images below are loaded before any paint;
        // slot numbers here must match those used in paint.
        sprites = new Image[35];
        sprites[0] = GameScreen.loadImage("/cologo.png");
        // sprites[1] is loaded on demand
        sprites[2] = GameScreen.loadImage("/bg-60.png");
        sprites[3] = GameScreen.loadImage("/Hand1-60.png");
        sprites[4] = GameScreen.loadImage("/Hand2-60.png");
        sprites[5] = GameScreen.loadImage("/Hand3-60.png");
        sprites[6] = GameScreen.loadImage("/Wall-60.png");
        sprites[7] = GameScreen.loadImage("/666-1.png");
        sprites[8] = GameScreen.loadImage("/666-2.png");
        sprites[9] = GameScreen.loadImage("/666-3.png");
        sprites[10] = GameScreen.loadImage("/666-4.png");
        sprites[11] = GameScreen.loadImage("/666-5.png");
        sprites[12] = GameScreen.loadImage("/666-6.png");
        sprites[13] = GameScreen.loadImage("/x.png");
        sprites[14] = GameScreen.loadImage("/Candy1-60.png");
        sprites[15] = GameScreen.loadImage("/Candy2-60.png");
        sprites[16] = GameScreen.loadImage("/Candy3-60.png");
        sprites[17] = GameScreen.loadImage("/Boom-60.png");
        sprites[18] = GameScreen.loadImage("/Heart1-60.png");
        sprites[19] = GameScreen.loadImage("/Heart2-60.png");
        sprites[20] = GameScreen.loadImage("/Heart3-60.png");
        // loadImageStrip cuts the power meter image into pieces, and the first six pieces fill
        // slots 21 to 26.
        Image[] images = GameScreen.loadImageStrip("/Power-60.png", 9, 6, 6);
        sprites[21] = images[0];
        sprites[22] = images[1];
        sprites[23] = images[2];
        sprites[24] = images[3];
        sprites[25] = images[4];
        sprites[26] = images[5];
        sprites[27] = GameScreen.loadImage("/Fire1-60.png");
        sprites[28] = GameScreen.loadImage("/Fire2-60.png");
        sprites[29] = GameScreen.loadImage("/SCORE-60.png");
        sprites[30] = GameScreen.loadImage("/GameOver-60.png");
        sprites[31] = GameScreen.loadImage("/LEVEL.png");
        sprites[32] = GameScreen.loadImage("/LEVEL_UP-60.png");
        // sprites[33] is loaded on demand
        sprites[34] = GameScreen.loadImage("/TIME-60.png");

        // The index equals the digit shown, which drawScore, drawTime and drawLevel rely on.
        digitImages = new Image[10];
        digitImages[0] = GameScreen.loadImage("/d0.png");
        digitImages[1] = GameScreen.loadImage("/d1.png");
        digitImages[2] = GameScreen.loadImage("/d2.png");
        digitImages[3] = GameScreen.loadImage("/d3.png");
        digitImages[4] = GameScreen.loadImage("/d4.png");
        digitImages[5] = GameScreen.loadImage("/d5.png");
        digitImages[6] = GameScreen.loadImage("/d6.png");
        digitImages[7] = GameScreen.loadImage("/d7.png");
        digitImages[8] = GameScreen.loadImage("/d8.png");
        digitImages[9] = GameScreen.loadImage("/d9.png");
    }
}
