/*
 * The pause menu offers resume, settings and return to title. Each choice updates the shared game
 * canvas where needed and then switches the display through the MIDlet.
 */
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class PauseList extends List implements CommandListener {
    private final GameMIDlet midlet;
    private final GameScreen gameCanvas;
    private final Command selectCommand;
    private static final String[] pauseItems = {"Resume game", "Settings", "Back to title"};

    PauseList(GameMIDlet midlet, GameScreen gameCanvas) {
        super("Paused", List.IMPLICIT);
        this.midlet = midlet;
        this.gameCanvas = gameCanvas;
        for (int i = 0; i < pauseItems.length; i++)
            append(pauseItems[i], null);
        selectCommand = new Command("Select", Command.SCREEN, 1);
        addCommand(selectCommand);
        setCommandListener(this);
    }

    /**
     * The handler acts only for selectCommand; any other command is ignored.
     */
    public void commandAction(Command c, Displayable d) {
        String s = getString(getSelectedIndex());
        if (c == selectCommand) {
            if (s.equals(pauseItems[0])) {
                // Moves levelStartTime forward by the milliseconds since keyDownTime, so that span
                // is left out of anything measured from levelStartTime. Pausing at 10000 ms and
                // resuming at 25000 ms adds 15000.
                gameCanvas.levelStartTime += new Date().getTime() - gameCanvas.keyDownTime;
                gameCanvas.resumeGame();
                midlet.showGame();
            } else if (s.equals(pauseItems[1])) {
                // Marks the settings form to return here rather than to the main menu.
                midlet.showSettingsFromPause();
            } else if (s.equals(pauseItems[2])) {
                gameCanvas.showTitle();
                midlet.showGame();
            }
        }
    }
}
