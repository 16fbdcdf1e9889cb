/*
 * Maps a demand response state number from 0 to 2 to one of three shared label texts, and any
 * other value to an empty string.
 */
package com.ge.comfort.erdStrip.airConditioner;

import android.content.Context;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.comfort.erdStrip.ErdSingleInteger;

public class ErdDemandResponseState extends ErdSingleInteger {

    /**
     * These are shared by all instances, and both loadLabels and every constructor call overwrite
     * them, so the context used last decides the texts.
     */
    public static String stateLabel0 = "";
    public static String stateLabel1 = "";
    public static String stateLabel2 = "";

    /**
     * Loads the state labels from the given context.
     */
    public static void loadLabels( Context context ) {
        stateLabel0 = context.getString(R.string.demand_response_state_00);
        stateLabel1 = context.getString(R.string.demand_response_state_01);
        stateLabel2 = context.getString(R.string.demand_response_state_02);
    }
    
    public String getLabel() {

        // For example, a value of 2 returns stateLabel2, while 3 or -1 returns an empty string.
        switch ( (int) value ) {
            case 0:
                return stateLabel0; 
            case 1: 
                return stateLabel1;
            case 2: 
                return stateLabel2; 
            default:
                return "";
        }
    }

    public ErdDemandResponseState( int value ) {
        super( value );

        // This reloads from the application context, replacing any texts that a caller set through
        // loadLabels with another context.
        Context context = ComfortApplication.getInstance().getApplicationContext();
        stateLabel0 = context.getString(R.string.demand_response_state_00);
        stateLabel1 = context.getString(R.string.demand_response_state_01);
        stateLabel2 = context.getString(R.string.demand_response_state_02);
    }
}
