/*
 * Public NebulaException subtype that just hands its NebulaError to the superclass.
 */
package com.jalsanex.nebulacxsdk;

public class NebulaErrorException2 extends NebulaException {

    public NebulaErrorException2(NebulaError error) {
        super(error);
    }

}
