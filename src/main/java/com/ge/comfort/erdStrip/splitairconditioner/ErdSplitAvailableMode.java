/*
 * Builds the list of modes a split air conditioner offers from a bitmask, and looks up each mode's
 * two-digit code and short display name. The six mode labels are static fields read from string
 * resources at class load, so the application instance must exist before this class is first used.
 * Three static maps are shared by every instance and filled only while empty, so reloadLabels and
 * relabelLegacyMode change lookups for all instances. availableModes and selectedModeLabel belong
 * to one instance.
 */
package com.ge.comfort.erdStrip.splitairconditioner;

import android.content.Context;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ErdSplitAvailableMode extends ErdSingleInteger {
    public static String primaryModeLabel =ComfortApplication.getInstance().getString(R.string.cool);
    public  static String secondaryModeLabel=ComfortApplication.getInstance().getString(R.string.ventilate);
    public static String thirdModeLabel =ComfortApplication.getInstance().getString(R.string.dry);
    public static String fourthModeLabel =ComfortApplication.getInstance().getString(R.string.cool_and_dry);
    public static String fifthModeLabel =ComfortApplication.getInstance().getString(R.string.cool_10);
    public static String sixthModeLabel =ComfortApplication.getInstance().getString(R.string.auto);

    /**
     * Maps each label to a two-digit code, "00" for primaryModeLabel through "05" for
     * sixthModeLabel. It is keyed by label text, so two labels with equal text would share one
     * entry.
     */
    public static final HashMap modeCodes= new HashMap<String, String>();
    /**
     * Maps labels to short names. fifthModeLabel gets no entry, so getModeDisplayName returns null
     * for it.
     */
    private static final HashMap modeDisplayNames= new HashMap<String, String>();
    /**
     * Maps positions 0 to 5 to labels in the fixed order of all six modes, whatever modes an
     * instance offers.
     */
    private static HashMap modeIndexLabels = new HashMap<Integer,String>();

    public boolean hasOptionOne, hasOptionTwo, hasOptionThree;
    private ArrayList availableModes = new ArrayList();
    public String selectedModeLabel ="";

    private static void populateDisplayNames(Context ctx){
        if(modeDisplayNames.isEmpty()){
            modeDisplayNames.put(primaryModeLabel , ctx.getString(R.string.cool_cut));
            modeDisplayNames.put(secondaryModeLabel , ctx.getString(R.string.ventilate_cut));
            modeDisplayNames.put(thirdModeLabel , ctx.getString(R.string.cool_cut));
            modeDisplayNames.put(fourthModeLabel , ctx.getString(R.string.ventilate_cut));
            modeDisplayNames.put(sixthModeLabel , ctx.getString(R.string.cool_cut));
        }
    }

    private static void populateLookups(){
        if(modeCodes.isEmpty()) {
            modeCodes.put(primaryModeLabel , "00");
            modeCodes.put(secondaryModeLabel , "01");
            modeCodes.put(thirdModeLabel , "02");
            modeCodes.put(fourthModeLabel , "03");
            modeCodes.put(fifthModeLabel , "04");
            modeCodes.put(sixthModeLabel , "05");
        }
        if(modeIndexLabels.size()<=0) {
            modeIndexLabels.put(0 , primaryModeLabel);
            modeIndexLabels.put(1 , secondaryModeLabel);
            modeIndexLabels.put(2 , thirdModeLabel);
            modeIndexLabels.put(3 , fourthModeLabel);
            modeIndexLabels.put(4 , fifthModeLabel);
            modeIndexLabels.put(5 , sixthModeLabel);
        }
    }

    /**
     * Labels must be reassigned before repopulating, because both populate methods read these
     * statics. All three maps are cleared here, so none keeps its earlier keys.
     */
    public static void reloadLabels(Context context){
        // This also resets fifthModeLabel to the cool_10 text, which undoes the rename made by
        // relabelLegacyMode.
        primaryModeLabel =context.getString(R.string.cool);
        secondaryModeLabel=context.getString(R.string.ventilate);
        fourthModeLabel =context.getString(R.string.cool_and_dry);
        fifthModeLabel =context.getString(R.string.cool_10);
        thirdModeLabel =context.getString(R.string.dry);
        sixthModeLabel =context.getString(R.string.auto);

        // Lists already built by existing instances still hold the old label strings, so getCode
        // on them returns an empty string for any label whose text changed.
        modeDisplayNames.clear();
        populateDisplayNames(context);
        modeCodes.clear();
        modeIndexLabels.clear();
        populateLookups();
    }

    /**
     * Returns this instance's own list, so changes made through it alter what getModeAt, getCode
     * and indexOfMode see.
     */
    public List getAvailableModes(){
        return availableModes;
    }

    public String getModeDisplayName(String modeLabel){
        return (String)modeDisplayNames.get(modeLabel);
    }

    /**
     * Goes from position to label to code, and positions follow availableModes, not the fixed code
     * order. Example: bytes 0x01 gives [primary, secondary, fourth, sixth], so getCode(2) returns
     * "03".
     */
    public String getCode(int modePosition){
        String label = getModeAt(modePosition);
        return modeCodes.containsKey(label)? (String)modeCodes.get(label):"";
    }

    public HashMap getModeIndexLabels(){
        return modeIndexLabels;
    }

    /**
     * Both bounds are checked, so a negative or too-large position yields an empty string and not
     * an exception.
     */
    public String getModeAt(int position){
        return position<availableModes.size() && position>=0 ? (String) availableModes.get(position) : "";
    }

    public int indexOfMode(String label){
        return availableModes.indexOf(label);
    }

    /**
     * Puts the heat text in place of fifthModeLabel in this list and in the shared maps, and drops
     * sixthModeLabel from this list. Display names shrink to four ventilate_cut entries, so the
     * heat and sixth labels get null.
     */
    public void relabelLegacyMode(){
        Context appContext= ComfortApplication.getInstance().getApplicationContext();
        String fifthModeLegacyLabel=appContext.getString(R.string.heat);

        // Size is read once. The constructor appends sixthModeLabel last, so in a list it built
        // the removal happens on the final pass and no element is skipped.
        int size = availableModes.size();
        for(int i=0; i<size; i++){

            /* relabel the fifth mode */
            if(((String)availableModes.get(i)).equals(fifthModeLabel)) {
                availableModes.set(i, fifthModeLegacyLabel); // change it to "Heat"

            /* drop the sixth mode */
            }else if(((String)availableModes.get(i)).equals(sixthModeLabel)) {
                availableModes.remove(i);
            }
        }

        modeIndexLabels.remove(sixthModeLabel);
        // Code "04" moves from the old fifth label to the heat label, so getCode still finds it
        // after the rename.
        modeCodes.remove(fifthModeLabel);
        modeCodes.put(fifthModeLegacyLabel,"04");
        modeIndexLabels.remove(Integer.valueOf(5));
        modeIndexLabels.remove(Integer.valueOf(4));

        modeIndexLabels.put(4,fifthModeLegacyLabel); // the relabeled mode takes index 4

        modeDisplayNames.clear();
        modeDisplayNames.put(primaryModeLabel , appContext.getString(R.string.ventilate_cut));
        modeDisplayNames.put(secondaryModeLabel , appContext.getString(R.string.ventilate_cut));
        modeDisplayNames.put(thirdModeLabel , appContext.getString(R.string.ventilate_cut));
        modeDisplayNames.put(fourthModeLabel , appContext.getString(R.string.ventilate_cut));

        // This is reassigned last because the loop and the code move above still need the old
        // label text. Later constructors then add the heat label when bit 1 is set.
        fifthModeLabel=fifthModeLegacyLabel;
    }

    /**
     * The first two labels are always present. Bit 0 adds fourthModeLabel and sixthModeLabel
     * (sixth last), bit 1 adds fifthModeLabel and bit 2 adds thirdModeLabel. Example: 0x07 yields
     * all six labels, with third fifth in the list.
     */
    public ErdSplitAvailableMode(int bytes){
        super(bytes);

        hasOptionOne = ((bytes & 0x01) != 0x00);
        hasOptionTwo = ((bytes & 0x02) != 0x00);
        hasOptionThree = ((bytes & 0x04) != 0x00);

        Context appContext= ComfortApplication.getInstance().getApplicationContext();

        availableModes.clear();
        availableModes.add(primaryModeLabel);
        availableModes.add(secondaryModeLabel);
        if(hasOptionOne)availableModes.add(fourthModeLabel);
        if(hasOptionTwo)availableModes.add(fifthModeLabel);
        if(hasOptionThree)availableModes.add(thirdModeLabel);
        if(hasOptionOne)availableModes.add(sixthModeLabel);
        // The same number is also read whole as a mode code, selecting the label whose code is
        // "00" to "05". So 0x03 both offers the fifth label and selects the fourth. Other values
        // take the inherited ErdStrip.label.
        switch (bytes) {
            case 0x01:
                selectedModeLabel = secondaryModeLabel;
                break;

            case 0x00:
                selectedModeLabel = primaryModeLabel;
                break;

            case 0x02:
                selectedModeLabel = thirdModeLabel;
                break;

            case 0x03: // cool/dry
                selectedModeLabel = fourthModeLabel;
                break;

            case 0x04: // cool 10
                selectedModeLabel = fifthModeLabel;
                break;

            case 0x05: // auto
                selectedModeLabel = sixthModeLabel;
                break;

            default:
                selectedModeLabel = ErdStrip.label;
                break;
        }

        populateLookups();
        populateDisplayNames(appContext);
    }
}
