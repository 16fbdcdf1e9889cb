/*
 * Converts temperatures between Fahrenheit and Celsius with range checks, choosing the direction
 * from a two-character unit code, "00" or "01". It also converts between hex text and characters
 * or decimal numbers, and builds and reads strings whose first two hex digits give a byte count.
 */
package com.ge.commonframework.systemUtility;

public class ModelUtilities {
    private static final int MAX_ASCII_VALUE=10000;
    private static final int MIN_ASCII_VALUE=-10000;




    public static int fahrenheitToCelsius(int fValue)
    {
        // Example: 212 gives (212 - 32) / 1.8 = 100, and 33 gives 0.56, rounded to 1; inputs
        // outside -10000..10000 throw NumberFormatException.
        if(fValue>MAX_ASCII_VALUE ||fValue<MIN_ASCII_VALUE)
        {
            throw new NumberFormatException("Integer Out of range - Max value: "+Integer.toString(MAX_ASCII_VALUE)+", actual value: "+Integer.toString(fValue));
        }
        return (int) Math.round((fValue - 32) / 1.8);
    }
    public static String fahrenheitToCelsiusString(String fValue)
    {
        // Non-numeric text throws NumberFormatException from parseInt.
        return String.valueOf(fahrenheitToCelsius(Integer.parseInt(fValue)));
    }
    public static int celsiusToFahrenheit(int cValue)
    {
        // The bounds are the widest inputs whose result stays within -10000..10000: 5538 gives
        // 10000.4, rounded to 10000, and -5573 gives -9999.4, rounded to -9999, while 5539 and
        // -5574 land outside.
        if(cValue>5538 ||cValue<-5573)
        {
            throw new NumberFormatException("Integer Out of range - Max value: 5538"+", actual value: "+Integer.toString(cValue));
        }
        return (int) Math.round((cValue * 1.8) + 32);
    }
    public static String celsiusToFahrenheitString(String cValue)
    {
        return String.valueOf(celsiusToFahrenheit(Integer.parseInt(cValue)));
    }

    public static int getMaxValue()
    {
        return MAX_ASCII_VALUE;
    }

    public static int getMinValue()
    {
        return MIN_ASCII_VALUE;
    }

    /**
     * Prefixes the string with half its length as two hex digits and
     * right-pads the result with '0' up to 64 characters.
     *
     * @return the prefixed and padded string
     */
    public static String encodeLengthPrefixed(String inputString)
    {
        // Example: "414243" has length 6, so the prefix is "03" and the result is "03414243" plus
        // 56 zeros; odd lengths round down, and results of 64 or more characters are neither
        // padded nor cut.
        String hexIdLength = padLeft(Integer.toHexString(inputString.length()/2), 2, null);
        String combinedString =  hexIdLength + inputString;
        int fullBufferLength = 64;
        if(combinedString.length() < fullBufferLength)
        {
            int pos = combinedString.length();
            for(int i = 0; i < fullBufferLength - pos; i++)
            {
                combinedString = combinedString + '0';
            }
        }
        return combinedString;
    }

    public static String hexToText(String sHex)
    {
        String retVal = "";
        try
        {
            StringBuilder sb = null;
            sb = new StringBuilder();
            // The first byte gives a count n, and n characters are read from the next 2n digits:
            // "0341424300" yields codes 0x41, 0x42 and 0x43 and ignores the rest; too few digits
            // or bad hex returns "".
            int textLength = Integer.parseInt(sHex.substring(0,2),16);
            textLength = (textLength * 2) + 2;
            for(int i = 2; i < textLength; i=i+2){
                sb.append((char)Integer.parseInt(sHex.substring(i,i+2),16));
            }
            retVal = sb.toString();
        }
        catch (Exception e)
        {
            retVal = "";
        }
        return retVal;
    }


    public static String hexToAsciiString(String sHex)
    {
        StringBuilder asciiSegmentStringBuilder = new StringBuilder();
        try
        {
            int textLength = Integer.parseInt(sHex.substring(0,2),16);
            textLength = (textLength * 2) + 2;
            for(int i = 2; i < textLength; i=i+2)
            {
                int asciiValue = Integer.parseInt(sHex.substring(i,i+2),16);
                // Stops at the first zero byte, so zero padding from encodeLengthPrefixed is
                // dropped; any error discards partial text and returns "".
                if (asciiValue != 0)
                    asciiSegmentStringBuilder.append((char) asciiValue);
                else
                    break;
            }
        } catch (Exception e) {
            asciiSegmentStringBuilder = new StringBuilder("");
        }

        return asciiSegmentStringBuilder.toString();
    }

    public static int convertIfCelsius  (String unitString,int temp)
    {
        // "01" treats temp as Celsius and returns Fahrenheit, "00" returns it unchanged, and other
        // codes return 0; a null code throws NullPointerException.
        if (unitString.equals("01") || unitString.equals("00") )
        {
            return unitString.equals("01") ? ModelUtilities.celsiusToFahrenheit(temp) : temp;
        }
        return 0;
    }

    // Converts hexadecimal data to decimal values separated by the delimiter
    public static String hexToDecimalString(String data,String delimiter)
    {
        String decimalData = "";
        if(data.length() > 0)
        {
            // Example: "0AFF" with "," gives "10,255,", with a delimiter after every value; empty
            // input gives "", and an odd length makes substring throw.
            for (int i = 0; i < data.length(); i = i+2)
            {
                Integer temp = Integer.parseInt(data.substring(i,i+2),16);
                decimalData = decimalData + Integer.toString(temp) + delimiter;
            }
        }
        return  decimalData;
    }

    // Formats the temperature in the unit selected by unitString
    public static String formatTemperature(String unitString,int temp)
    {
        String tempStr = String.valueOf(temp);
        if (unitString.equals("01") || unitString.equals("00") )
        {
            // "01" converts a Fahrenheit reading for display, so 212 gives "100 °C"; "00" gives
            // "212 °F"; other codes give "-".
            return unitString.equals("01") ? fahrenheitToCelsius(temp) + " °C" : tempStr + " °F";
        }
        return  "-";
    }

    // Converts the string's bytes to hex
    public static String stringToHex(String data)
    {
        String hexData = "";
        byte[] bytes = data.getBytes();
        for(byte b : bytes)
        {
            // Splitting each byte into high and low nibbles keeps negative bytes at two lower-case
            // digits, e.g. 0x0A gives "0a"; bytes come from the default charset.
            hexData += Integer.toString((b & 0xf0) >> 4, 16);
            hexData += Integer.toString(b & 0x0f, 16);
        }
        return hexData;
    }

    public static String padLeft(String padee, int totalLength, String leftPad)
    {
        // Prepends leftPad, or "0" when null, until the length reaches totalLength; a
        // multi-character pad can overshoot, and longer input returns unchanged.
        while (padee.length() < totalLength)
            padee = (leftPad == null ? "0" : leftPad) + padee;
        return padee;
    }
    public static int toCelsiusIfUnit  (String unitString,int temp)
    {
        if(unitString==null)
            throw new NullPointerException("tempWithCurrentUnit - Unit is null");
        // "01" converts Fahrenheit to Celsius; any other code returns temp unchanged.
        return unitString.equals("01") ? ModelUtilities.fahrenheitToCelsius(temp) :  temp;
    }



    // The names under which the app's screens call the conversions above: the device works in
    // Fahrenheit, and unit "01" shows Celsius.
    public static int toDisplayTemperature(String unitString, int temp) { return toCelsiusIfUnit(unitString, temp); }

    public static int convertTemperature(String unitString, int temp) { return toCelsiusIfUnit(unitString, temp); }

    public static int toDeviceTemperature(String unitString, int temp) { return convertIfCelsius(unitString, temp); }

    public static String formatDisplayTemperature(String unitString, int temp) { return formatTemperature(unitString, temp); }

    public static String celsiusToFahrenheit(String cValue) { return celsiusToFahrenheitString(cValue); }

    public static String padHex(String padee, int totalLength, String leftPad) { return padLeft(padee, totalLength, leftPad); }
}
