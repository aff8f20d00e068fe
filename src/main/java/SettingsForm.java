/*
 * A settings screen with a single Sound checkbox whose changes go straight to the game canvas. The
 * static returnMode is set by the MIDlet before the form is shown, and it decides whether Back
 * leads to the pause menu or the main menu.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

public class SettingsForm extends Form implements CommandListener, ItemStateListener {
    private final GameMIDlet midlet;
    private final GameScreen gameCanvas;
    private final Command backCommand;
    private static final String[] choiceItems = {"Sound"};
    public static int returnMode = 0;

    public SettingsForm(GameMIDlet midlet, GameScreen gameCanvas) {
        super("Settings");
        this.midlet = midlet;
        this.gameCanvas = gameCanvas;
        backCommand = new Command("Back", Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);
        setItemStateListener(this);
        ChoiceGroup group = new ChoiceGroup("", Choice.MULTIPLE, choiceItems, null);
        // The checkbox takes its starting value from the canvas's soundEnabled when the form is
        // built.
        group.setSelectedIndex(0, this.gameCanvas.soundEnabled);
        append(group);
    }

    public void itemStateChanged(Item item) {
        if (item instanceof ChoiceGroup) {
            // Each toggle is applied at once; there is no confirm step, and Back does not read the
            // checkbox again.
            gameCanvas.setOptions(((ChoiceGroup)item).isSelected(0), false);
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (returnMode == 1)
            midlet.showPauseMenu();
        else
            midlet.showMenu();
    }
}
