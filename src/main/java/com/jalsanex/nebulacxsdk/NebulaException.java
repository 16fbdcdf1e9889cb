/*
 * Checked exception wrapping a NebulaError whose message becomes the exception message. getCode
 * reads the error's code, so the error must not be null.
 */
package com.jalsanex.nebulacxsdk;

class NebulaException
    extends
        Exception {

    private NebulaError error;
    
    public NebulaException(NebulaError error) {
        super(error.getMessage());
        this.error = error;
    }

    public NebulaException(NebulaError error, Exception e) {
        super(error.getMessage(), e);
        this.error = error;
    }

    public NebulaError getError() {
        return error;
    }

    public int getCode() {
        return error.getCode();
    }
}
