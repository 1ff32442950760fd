package com.torvitra.strukpertamini.driver;

public class UsbManagerNotInitedException extends RuntimeException {

    private static final long serialVersionUID = 10203040506070L;

    public UsbManagerNotInitedException() {
        super();
    }

    /**
     * Constructor with message
     *
     * @param message message
     */
    public UsbManagerNotInitedException(String message) {
        super(message);
    }

    /**
     * Constructor with message and cause
     *
     * @param message message
     * @param cause   cause
     */
    public UsbManagerNotInitedException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor with cause
     *
     * @param cause cause
     */
    public UsbManagerNotInitedException(Throwable cause) {
        super(cause);
    }

}
