package com.ge.comfort.erdStrip.airConditioner;

import android.content.Context;

import com.ge.comfort.R;
import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * <ul>
 * <li>01 = Auto</li>
 * <li>08 = High</li>
 * <li>04 = Mid</li>
 * <li>02 = Low</li>
 * </ul>
 */
public class ErdFanSetting extends ErdSingleInteger {

    public String selectedLabel = "";

    private ArrayList<String> labelList;

    /**
     * All empty until loadLabels runs. labelOptions stays null until then, so getCode,
     * indexOfSelected and indexOfLabel throw NullPointerException before the first load.
     */
    public static String labelAuto = "";
    public static String labelHigh = "";
    public static String labelMid = "";
    public static String labelLow = "";

    public static String labelSlot0 = "";
    public static String labelSlot1 = "";
    public static String labelSlot2 = "";
    public static String labelSlot3 = "";

    /**
     * Fan setting labels: auto, high, mid, low.
     */
    public static String[] labelOptions;
    /**
     * Insertion order stays auto, high, mid, low. Keys are label texts, so equal texts collapse
     * into one entry.
     */
    private static final LinkedHashMap<String,String> codeByLabel = new LinkedHashMap<>();

    /**
     * Initializes the abbreviated label list, in the order of labelOptions.
     */
    private void initLabelList() {
        // Slots 0, 3, 2 and 1 hold the abbreviations of codes 01, 08, 04 and 02, so index i here
        // pairs with labelOptions[i].
        labelList = new ArrayList<String>( Arrays.asList( labelSlot0, labelSlot3, labelSlot2, labelSlot1 ) );
    }

    /**
     * Initialize the label codes.
     */
    private static void initCodes() {
        AbstractMap<String,String> codes = codeByLabel;
        codes.put(labelAuto, "01");
        codes.put(labelHigh, "08");
        codes.put(labelMid, "04");
        codes.put(labelLow, "02");
    }

    /**
     * Reloads the labels from the given context and rebuilds the codes.
     */
    public static void loadLabels( Context context ) {
        labelAuto = context.getString(R.string.portable_fan_setting_mode_01);
        labelLow = context.getString(R.string.portable_fan_setting_mode_02);
        labelMid = context.getString(R.string.portable_fan_setting_mode_04);
        labelHigh = context.getString(R.string.portable_fan_setting_mode_08);
        labelSlot0 = context.getString(R.string.portable_fan_setting_mode_01_abbreviated);
        labelSlot1 = context.getString(R.string.portable_fan_setting_mode_02_abbreviated);
        labelSlot2 = context.getString(R.string.portable_fan_setting_mode_04_abbreviated);
        labelSlot3 = context.getString(R.string.portable_fan_setting_mode_08_abbreviated);

        labelOptions = new String[] {labelAuto, labelHigh, labelMid, labelLow};
        // Cleared first so that keys from earlier label texts are dropped before the current ones
        // are added.
        codeByLabel.clear();
        initCodes();
    }

    /**
     * Gets the label options array.
     */
    public String[] getLabelOptions() {
        return labelOptions;
    }

    /**
     * Gets the low label for index 1, the auto label otherwise.
     */
    public String getLabel ( int index ) {
        switch ( index ) {
            case 1:
                return labelLow;
            default:
                return labelAuto;
        }
    }

    /**
     * Gets the map of labels to codes depending on fan mode.
     */
    public HashMap<String, String> getCodeMap(int fanMode) {
        switch (fanMode) {
            case 1://without auto
                // The copy lets auto be removed without touching the shared map. Every other
                // fanMode returns the shared map itself, so a caller's changes to it affect all
                // instances.
                HashMap<String,String> map = (HashMap<String,String>) codeByLabel.clone();
                map.remove(labelAuto);
                return map;
        }

        return this.codeByLabel;
    }

    /**
     * Gets code corresponding to an index.
     */
    public String getCode(int index) {
        // Valid indexes are 0 to 3. Any other index throws ArrayIndexOutOfBoundsException.
        return codeByLabel.get(labelOptions[index]);
    }

    /**
     * Get index of selected label.
     */
    public int indexOfSelected() {
        for ( int i = 0 ; i < labelOptions.length ; i++ ) {
            if ( labelOptions[ i ].equals( selectedLabel ) ) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Gets index of label.
     */
    public int indexOfLabel( String fanMode ) {
        for ( int i = 0 ; i < labelOptions.length ; i++ ) {
            if ( labelOptions[ i ].equalsIgnoreCase( fanMode ) ) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Gets the abbreviated label for a fan setting label.
     */
    public String getMappedValue(String fanMode) {
        // indexOfLabel returns -1 for an unknown label, and get(-1) then throws
        // IndexOutOfBoundsException.
        return labelList.get(indexOfLabel(fanMode));
    }

    public ErdFanSetting(int value) {
        super( value );

        initLabelList();

        // Values 1, 3, 5 and 9 all have bit 0 set and select auto. 2, 4 and 8 each select one
        // speed, and anything else gets ErdStrip.label.
        switch (value) {
            case 9:
                selectedLabel = labelAuto;
                break;
            case 2:
                selectedLabel = labelLow;
                break;
            case 8:
                selectedLabel = labelHigh;
                break;
            case 4:
                selectedLabel = labelMid;
                break;
            case 1:
                selectedLabel = labelAuto;
                break;
            case 5:
                selectedLabel = labelAuto;
                break;
            case 3:
                selectedLabel = labelAuto;
                break;
            default:
                selectedLabel = ErdStrip.label;
        }

        // Adds the current labels without clearing first. A put on an existing key only replaces
        // its code.
        initCodes();
    }
}
