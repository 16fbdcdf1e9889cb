/*
 * Public NebulaException subtype built from a NebulaError with no added behavior.
 */
package com.jalsanex.nebulacxsdk;

public class NebulaErrorException extends NebulaException {
	public NebulaErrorException(NebulaError error) {
		super(error);
	}
}
