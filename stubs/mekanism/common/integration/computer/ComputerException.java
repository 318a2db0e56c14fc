// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.integration.computer;

public class ComputerException extends Exception {

    public ComputerException(String message) {
        super(message);
    }

    public ComputerException(String messageFormat, Object... args) {
        super(String.format(messageFormat, args));
    }
}
