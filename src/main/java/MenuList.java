/*
 * The main menu, shown as an implicit list. Choosing an entry either prepares the shared game
 * canvas and shows it, or moves to one of the form screens. Entries are matched by comparing the
 * selected text with menuItems, so each label and its branch must stay in step.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MenuList extends List implements CommandListener {
    private final GameMIDlet midlet;
    private final GameScreen gameCanvas;
    private final Command selectCommand;
    private final Command exitCommand;
    /**
     * The branches test against these entries by index, so reordering the array changes which
     * action each label triggers.
     */
    private static final String[] menuItems = {"New game", "Continue game", "Settings", "High scores", "Instructions", "About", "Exit game"};

    MenuList(GameMIDlet midlet, GameScreen gameCanvas) {
        super("Menu", List.IMPLICIT);
        this.midlet = midlet;
        this.gameCanvas = gameCanvas;
        for (int i = 0; i < menuItems.length; i++)
            append(menuItems[i], null);
        selectCommand = new Command("Select", Command.SCREEN, 1);
        exitCommand = new Command("Exit", Command.EXIT, 1);
        addCommand(selectCommand);
        addCommand(exitCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        String s = getString(getSelectedIndex());
        if (c == selectCommand) {
            if (s.equals(menuItems[0])) {
                gameCanvas.onNewGame();
                midlet.showGame();
            } else if (s.equals(menuItems[1])) {
                gameCanvas.onRetry();
                midlet.showGame();
            } else if (s.equals(menuItems[2])) {
                midlet.showSettings();
            } else if (s.equals(menuItems[3])) {
                // High scores are shown on the game canvas itself, so openNameEntry is called
                // before the canvas is displayed.
                gameCanvas.openNameEntry();
                midlet.showGame();
            } else if (s.equals(menuItems[4])) {
                midlet.showInstructions();
            } else if (s.equals(menuItems[5])) {
                midlet.showAbout();
            } else if (s.equals(menuItems[6]))
                gameCanvas.exitGame();
        } else if (c == exitCommand)
            gameCanvas.exitGame();
    }
}
