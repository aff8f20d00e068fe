/*
 * A scrollable form that shows the six control instructions as plain text, with one Back command
 * handled by the form itself.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class InstructionsForm extends Form implements CommandListener {
    private final GameMIDlet midlet;
    private final Command backCommand;

    InstructionsForm(GameMIDlet midlet) {
        super("Instructions");
        this.midlet = midlet;
        // Continuation lines are indented by two spaces under each numbered item; the text mirrors
        // the instruction lines the game canvas draws in its own instructions state.
        append("1. Press <2>, <8>, <4>, <6> or\n");
        append("  arrow keys to move the\n");
        append("  pointer up, down, left and\n");
        append("  right respectively\n");
        append("2. Sight your target by using\n");
        append("  pointer\n");
        append("3. Press <7> or <9> to move your\n");
        append("  hand left or right\n");
        append("4. Escape from attack by moving\n");
        append("  your hand\n");
        append("5. Hold <5> to power up your\n");
        append("  slingshot\n");
        append("6. Release <5> to shoot\n");
        backCommand = new Command("Back", Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Any command here returns to the main menu.
     */
    public void commandAction(Command c, Displayable d) {
        midlet.showMenu();
    }
}
