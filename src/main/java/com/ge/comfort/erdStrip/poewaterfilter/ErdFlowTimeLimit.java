/*
 * Holds three flow time limits for entry "0x116a". The constructor stores each limit from its
 * matching argument, and each is exposed through a getter with no setter, so the limits stay as
 * constructed.
 */
package com.ge.comfort.erdStrip.poewaterfilter;

import com.ge.comfort.erdStrip.ErdStrip;

public class ErdFlowTimeLimit extends ErdStrip {

    public static ErdFlowTimeLimit parse(String resultErdStrip) {
        return (ErdFlowTimeLimit) ErdStrip.parseFromAppliance(resultErdStrip, "0x116a");
    }

    private int limitFirst;
    private int limitSecond;
    private int limitThird;

    public int getLimitThird() {
        return limitThird;
    }

    public int getLimitFirst() {
        return limitFirst;
    }

    public int getLimitSecond() {
        return limitSecond;
    }

    public ErdFlowTimeLimit(int limitFirst, int limitSecond, int limitThird) {
        this.limitFirst = limitFirst;
        this.limitSecond = limitSecond;
        this.limitThird = limitThird;
    }

}
