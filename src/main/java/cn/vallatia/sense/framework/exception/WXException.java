package cn.vallatia.sense.framework.exception;

/**
 * An error whose message is shown to the user as it is (toString gives the message alone).
 */
public class WXException extends Exception {

    public WXException(String message) {
        super(message);
    }

    /**
     * Returns the bare message, without the class name that Exception prints.
     */
    @Override
    public String toString() {
        return getMessage();
    }
}
