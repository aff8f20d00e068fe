/*
 * A fixed About screen: a form of static text lines with one Back command, and the form listens
 * for its own commands.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class AboutForm extends Form implements CommandListener {
    private final GameMIDlet midlet;
    private final Command backCommand;

    AboutForm(GameMIDlet midlet) {
        super("About");
        this.midlet = midlet;
        append("Nimblepixel\n");
        append("Ghost House Shooter\n");
        append("V. 1.00\n");
        append("Program by Nimblepixel\n");
        append("(c) Nimblepixel 2003.\n");
        append("All rights reserved.");
        backCommand = new Command("Back", Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Back is the only command added, so any command event here returns to the main menu through
     * the MIDlet.
     */
    public void commandAction(Command c, Displayable d) {
        midlet.showMenu();
    }
}
