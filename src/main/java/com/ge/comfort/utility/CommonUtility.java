/*
 * Decides from the locally stored country code whether the user counts as North American: "US" or
 * "CA" in any letter case, and also an empty value or the text "null".
 */
package com.ge.comfort.utility;

import android.content.Context;

import com.ge.commonframework.systemUtility.DataManager;

public class CommonUtility {
    static public boolean isNorthAmericaCountry(Context context){
        String selectedCountryCode = DataManager.LoadDataFromLocal(context, "user_country_information");
        if(selectedCountryCode.equalsIgnoreCase("US") || selectedCountryCode.equalsIgnoreCase("CA") ||selectedCountryCode.equalsIgnoreCase("") || selectedCountryCode.equalsIgnoreCase("null")){
            return true;
        }
        return false;
    }
}
