package com.jalsanex.nebulacxsdk;

/**
 * <p>Exception that is thrown when a form can't be shown, for example when the form
 * wasn't found or another form is already displayed - please check {@link NebulaError NebulaError}
 * class for the list of possible errors</p>
 */
public class ShowFormException extends NebulaException {
    /**
     * NebulaException keeps the error, and callers read it back through getError().
     */
    public ShowFormException(NebulaError error) {
        super(error);
    }
}
