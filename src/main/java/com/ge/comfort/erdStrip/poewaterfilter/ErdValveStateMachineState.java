/*
 * Holds the valve state machine state as one integer. parse fetches entry "0x115e" and casts the
 * result, and the cast throws if another subtype comes back.
 */
package com.ge.comfort.erdStrip.poewaterfilter;

import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;

// 0x115E – Valve State Machine State
public class ErdValveStateMachineState extends ErdSingleInteger {

    public static ErdValveStateMachineState parse(String resultErdStrip) {
        return (ErdValveStateMachineState) ErdStrip.parseFromAppliance(resultErdStrip, "0x115e");
    }

    public ErdValveStateMachineState(int bytes) {
        super(bytes);
    }
}
