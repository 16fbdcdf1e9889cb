package com.ge.comfort.erdStrip.PortableAirConditioner;

import android.content.Context;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.comfort.erdStrip.ErdSingleInteger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Decodes the bitmap of fan modes offered by the portable air conditioner.
 */
public class ErdPortableAvailableFanMode extends ErdSingleInteger {

    /**
     * Read once when the class loads, then replaced by refreshLabels. Instances built earlier keep
     * the old texts in availableModes.
     */
    public static String modeLabel01 = ComfortApplication.getInstance().
            getString(R.string.portable_fan_setting_mode_01);
    public static String modeLabel02 = ComfortApplication.getInstance().
            getString(R.string.portable_fan_setting_mode_02);
    public static String modeLabel04  = ComfortApplication.getInstance().
            getString(R.string.portable_fan_setting_mode_04);
    public static String modeLabel08  = ComfortApplication.getInstance().
            getString(R.string.portable_fan_setting_mode_08);
    /**
     * Static and shared by every instance, and never cleared. Each construction adds the current
     * label texts, so keys from older label texts stay in the map.
     */
    private static final HashMap<String, String> labelCodes = new HashMap<>();

    private ArrayList<String> availableModes = new ArrayList<>();

    public boolean hasMode01;
    public boolean hasMode02;
    public boolean hasMode08;
    public boolean hasMode04;

    /**
     * Reloads the mode labels from the given context.
     */
    public static void refreshLabels(Context context) {
        modeLabel01 = context.getString(R.string.portable_fan_setting_mode_01);
        modeLabel02 = context.getString(R.string.portable_fan_setting_mode_02);
        modeLabel04 = context.getString(R.string.portable_fan_setting_mode_04);
        modeLabel08 = context.getString(R.string.portable_fan_setting_mode_08);
    }

    public ArrayList<String> getAvailableModes() {
        return availableModes;
    }

    /**
     * Gets the fan mode code of the available mode at the given index.
     */
    public String getCodeAt(int userSelectionValue) {
        // Throws IndexOutOfBoundsException for an index outside availableModes. Returns null when
        // the label has no code in labelCodes.
        return labelCodes.get(availableModes.get(userSelectionValue));
    }

    /**
     * Gets the index of a mode label in availableModes, or its size when not found.
     */
    public int indexOfMode(String availableFanMode) {
        // A result equal to size is not a valid index, so callers must check it before calling
        // get.
        int indexOfMode = 0;
        while (indexOfMode < availableModes.size()) {
            if (availableModes.get(indexOfMode).equals(availableFanMode)) {
                break;
            }
            indexOfMode++;
        }
        return indexOfMode;
    }

    /**
     * Builds the modes that the fan offers.
     */
    public ErdPortableAvailableFanMode(int value) {
        super(value);

        try {
            hasMode01 = (value & 1) != 0;
            hasMode08 = (value & 8) != 0;
            hasMode04 = (value & 4) != 0;
            hasMode02 = (value & 2) != 0;

            // Insertion order fixes each mode's index, which getCodeAt and indexOfMode rely on.
            // For example, value 5 (1 | 4) gives [modeLabel01, modeLabel04].
            if(hasMode01) {
                availableModes.add(modeLabel01);
            }

            if(hasMode08) {
                availableModes.add(modeLabel08);
            }

            if(hasMode04) {
                availableModes.add(modeLabel04);
            }

            if(hasMode02) {
                availableModes.add(modeLabel02);
            }

        } catch (Exception ex) {
        }

        // If two labels have the same text, the later put decides that text's code.
        labelCodes.put(modeLabel01, "01");
        labelCodes.put(modeLabel08, "08");
        labelCodes.put(modeLabel04, "04");
        labelCodes.put(modeLabel02, "02");

        // Fall back to a default set when no mode bit is set.
        if (availableModes.size() == 0) {
            // The default set has no modeLabel01, so value 0 gives three modes at indexes 0 to 2.
            availableModes.add(modeLabel08);
            availableModes.add(modeLabel04);
            availableModes.add(modeLabel02);
        }
    }
}
