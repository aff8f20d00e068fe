/*
 * Application entry point that builds every screen once and switches the device display between
 * them. The constructor creates the single GameScreen first, because the menu, settings and pause
 * screens all hold a reference to it. The lifecycle callbacks start and stop the canvas loop. The
 * show methods only change what is displayed, and the two settings variants also record where that
 * form should return to.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMIDlet extends MIDlet {
    private GameScreen gameCanvas;
    private MenuList menu;
    private SettingsForm settings;
    private InstructionsForm instructions;
    private AboutForm about;
    private PauseList pauseMenu;

    public GameMIDlet() {
        gameCanvas = new GameScreen(this);
        menu = new MenuList(this, gameCanvas);
        settings = new SettingsForm(this, gameCanvas);
        instructions = new InstructionsForm(this);
        about = new AboutForm(this);
        pauseMenu = new PauseList(this, gameCanvas);
    }

    /**
     * The platform calls this at launch and again when resuming after pauseApp, so the canvas is
     * shown and its loop restarted each time.
     */
    protected void startApp() throws MIDletStateChangeException {
        if (gameCanvas != null) {
            Display.getDisplay(this).setCurrent(gameCanvas);
            gameCanvas.startLoop();
        }
    }

    protected void pauseApp() {
        if (gameCanvas != null)
            gameCanvas.stopLoop();
    }

    protected void destroyApp(boolean unconditional) {
        if (gameCanvas != null) {
            gameCanvas.release();
            gameCanvas.stopLoop();
        }
    }

    /**
     * destroyApp is called directly because the platform does not call it when a MIDlet ends
     * itself through notifyDestroyed.
     */
    void exitGame() {
        destroyApp(false);
        notifyDestroyed();
    }

    public void showMenu() {
        if (menu != null)
            Display.getDisplay(this).setCurrent(menu);
    }

    public void showSettings() {
        if (settings != null) {
            // SettingsForm reads returnMode when Back is pressed: 0 leads to the main menu and 1
            // to the pause menu.
            SettingsForm.returnMode = 0;
            Display.getDisplay(this).setCurrent(settings);
        }
    }

    public void showSettingsFromPause() {
        if (settings != null) {
            SettingsForm.returnMode = 1;
            Display.getDisplay(this).setCurrent(settings);
        }
    }

    public void showInstructions() {
        if (instructions != null)
            Display.getDisplay(this).setCurrent(instructions);
    }

    public void showAbout() {
        if (about != null)
            Display.getDisplay(this).setCurrent(about);
    }

    public void showPauseMenu() {
        if (pauseMenu != null)
            Display.getDisplay(this).setCurrent(pauseMenu);
    }

    public void showGame() {
        if (gameCanvas != null)
            Display.getDisplay(this).setCurrent(gameCanvas);
    }
}
