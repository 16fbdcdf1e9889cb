package com.jalsanex.nebulacxsdk;

/**
 * <p>Exception carrying a {@link NebulaError NebulaError} - please check that
 * class for the list of possible errors</p>
 */
public class NebulaFailureException extends NebulaException {
    /**
     * Wraps the error like ShowFormException; callers read it through getError().
     */
    public NebulaFailureException(NebulaError error) {
        super(error);
    }
}
