/*
 * Turns a raw operation mode number into a label, and keeps shared static lookups keyed by the
 * mode texts. The mode texts and default list entries are read when the class initializes and
 * again by refreshLabels, which also clears and rebuilds labelTexts, codeMap and indexToLabel so
 * that their keys match the new texts. Each instance captures the first three mode texts in
 * modeLabels and the six list entries in labelList when it is built, so lookups by index run over
 * three positions, while currentLabel can name any of six modes.
 */
package com.ge.comfort.erdStrip.airConditioner;

import android.content.Context;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Operation mode labels, codes and display texts.
 */
public class ErdOperationMode extends ErdSingleInteger {
    /**
     * Holds only the first three mode texts, in code order 00, 01, 02, and every index-based
     * lookup below is bounded by this length.
     */
    private String[] modeLabels;

    /**
     * These are the shown or saved texts, paired by position with modeLabels in
     * indexOfLabelIgnoreCase and getDisplayLabel.
     */
    public static String defaultListEntry1 = ComfortApplication.getInstance().getString(R.string.operation_mode_default_list_entry_1);
    public static String defaultListEntry2  = ComfortApplication.getInstance().getString(R.string.operation_mode_default_list_entry_2);
    public static String defaultListEntry3  = ComfortApplication.getInstance().getString(R.string.operation_mode_default_list_entry_3);
    public static String defaultListEntry4  = ComfortApplication.getInstance().getString(R.string.operation_mode_default_list_entry_4);
    public static String defaultListEntry5  = ComfortApplication.getInstance().getString(R.string.operation_mode_default_list_entry_5);
    public static String defaultListEntry6  = ComfortApplication.getInstance().getString(R.string.operation_mode_default_list_entry_6);

    /**
     * The mode texts serve as keys of the static maps, so reassigning them without clearing those
     * maps leaves entries under the old texts.
     */
    public static String modeOne = ComfortApplication.getInstance().getString(R.string.operation_mode_one);
    public static String modeTwo = ComfortApplication.getInstance().getString(R.string.operation_mode_two);
    public static String modeThree = ComfortApplication.getInstance().getString(R.string.operation_mode_three);
    public static String modeFour  = ComfortApplication.getInstance().getString(R.string.operation_mode_four);
    public static String modeFive = ComfortApplication.getInstance().getString(R.string.operation_mode_five);
    public static String modeSix  = ComfortApplication.getInstance().getString(R.string.operation_mode_six);
    private static final HashMap<String,String> labelTexts = new HashMap<>();
    public static final HashMap<String,String> codeMap = new HashMap<>();
    /**
     * getIndexToLabelMap hands out this map itself, so any change a caller makes is seen by every
     * instance.
     */
    private static HashMap<Integer,String> indexToLabel = new HashMap<>();

    public String currentLabel = "";

    private ArrayList<String> labelList;

    public static HashMap<Integer, String> getIndexToLabelMap() {
        return indexToLabel;
    }

    /**
     * Only modeOne, modeTwo and modeThree get fan-setting texts here, so getLabelText returns null
     * for any other mode.
     */
    public static void loadLabelTexts( Context context ) {
        // Filled only when empty. refreshLabels clears it first, so the keys follow the mode texts.
        if ( labelTexts.isEmpty() ) {
            labelTexts.put( modeOne, context.getString(R.string.portable_fan_setting_mode_01 ) );
            labelTexts.put( modeTwo, context.getString(R.string.portable_fan_setting_mode_02 ) );
            labelTexts.put( modeThree, context.getString(R.string.portable_fan_setting_mode_01) );
        }
    }

    /**
     * Initializes the list of labels associated with the operation mode.
     */
    private void initLabelList() {
        labelList = new ArrayList<String>( Arrays.asList( defaultListEntry1,
                defaultListEntry2,
                defaultListEntry3,
                defaultListEntry4,
                defaultListEntry5,
                defaultListEntry6) );
    }

    /**
     * Initializes the code map for use in getters.
     */
    private static void initCodes() {
        if ( codeMap.isEmpty() ) {
            codeMap.put( modeOne, "00" );
            codeMap.put( modeTwo, "01" );
            codeMap.put( modeThree, "02" );
        }
    }

    /**
     * Initializes the index map for use in getters.
     */
    private static void initIndexMap() {
        // Holds six entries, 0 to 5, unlike modeLabels, which holds three.
        if ( indexToLabel.size() <= 0 ) {
            indexToLabel.put( 0, modeOne );
            indexToLabel.put( 1, modeTwo );
            indexToLabel.put( 2, modeThree );
            indexToLabel.put( 3, modeFour );
            indexToLabel.put( 4, modeFive );
            indexToLabel.put( 5, modeSix );
        }
    }

    /**
     * Reloads all labels from the given context and rebuilds the lookup maps.
     */
    public static void refreshLabels( Context context ) {
        defaultListEntry1 = context.getString(R.string.operation_mode_default_list_entry_1);
        defaultListEntry2 = context.getString(R.string.operation_mode_default_list_entry_2);
        defaultListEntry3 = context.getString(R.string.operation_mode_default_list_entry_3);
        defaultListEntry4 = context.getString(R.string.operation_mode_default_list_entry_4);
        defaultListEntry5 = context.getString(R.string.operation_mode_default_list_entry_5);
        defaultListEntry6 = context.getString(R.string.operation_mode_default_list_entry_6);
        modeOne = context.getString( R.string.operation_mode_one );
        modeTwo = context.getString( R.string.operation_mode_two );
        modeThree = context.getString( R.string.operation_mode_three );
        modeFour = context.getString( R.string.operation_mode_four );
        modeFive = context.getString( R.string.operation_mode_five );
        modeSix = context.getString( R.string.operation_mode_six );

        // Each map is emptied before its init call because the init methods skip any map that
        // already has entries.
        labelTexts.clear();
        loadLabelTexts( context );
        codeMap.clear();
        initCodes();
        indexToLabel.clear();
        initIndexMap();
    }

    public String getModeLabels() [] {
        return modeLabels;
    }

    public String getLabelText( String text ) {
        return labelTexts.get( text );
    }

    /**
     * The code is found through this instance's modeLabels, for example index 1 gives modeTwo and
     * then "01". An index above 2 throws, and an instance built before refreshLabels may hold old
     * texts and get null.
     */
    public String getCodeForIndex( int index ) {
        return codeMap.get( modeLabels[ index ] );
    }

    /**
     * Matches the shown label or the value a schedule saves for it (labelList), in any language.
     */
    public int indexOfLabelIgnoreCase( String mode ) {
        // The loop stops after three entries, so only labelList entries 0 to 2 can match; it
        // returns -1 when neither text matches.
        for ( int i = 0 ; i < modeLabels.length ; i++ ) {
            if ( modeLabels[ i ].equalsIgnoreCase( mode ) || labelList.get( i ).equalsIgnoreCase( mode ) ) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfCurrent() {
        // The match is case-sensitive, and modes four to six are not in modeLabels, so a value of
        // 4 yields -1.
        for ( int i = 0 ; i < modeLabels.length ; i++ ) {
            if ( modeLabels[ i ].equals( currentLabel ) ) {
                return i;
            }
        }
        return -1;
    }

    public String getDisplayLabel( String mode ) {
        // An unmatched mode gives index -1, and ArrayList.get(-1) throws
        // IndexOutOfBoundsException.
        return labelList.get( indexOfLabelIgnoreCase( mode ) );
    }

    public ErdOperationMode(int value) {
        super(value);

        Context context = ComfortApplication.getInstance().getApplicationContext();

        // The list is built from the static entries as they are now, so later refreshLabels calls
        // do not change this instance.
        initLabelList();

        modeLabels = new String[]{modeOne , modeTwo , modeThree };

        // Raw values 0 to 5 pick a mode text, and anything else shows the shared placeholder
        // ErdStrip.label.
        switch (value) {
            case 0:
                currentLabel = modeOne;
                break;
            case 1:
                currentLabel = modeTwo;
                break;
            case 2:
                currentLabel = modeThree;
                break;
            case 3:
                currentLabel = modeFour;
                break;
            case 4:
                currentLabel = modeFive;
                break;
            case 5:
                currentLabel = modeSix;
                break;
            default:
                currentLabel = ErdStrip.label;
        }

        // The static maps are filled here if empty, so lookups work even when refreshLabels has
        // never run.
        loadLabelTexts(context );
        initCodes();
        initIndexMap();
    }
}
