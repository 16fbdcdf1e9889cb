/*
 * Turns the hex text of an appliance ERD value into a typed ErdStrip object. parseFromAppliance
 * reads the raw string from the appliance manager singleton and hands it to parseByErdCode. That
 * method picks one private parser by exact match on the code string. Most parsers cut fixed-width
 * hex slices through parseHexSlice: two characters for one byte, four for a 16-bit field. Some
 * pass the raw text unchanged to their type's constructor. Empty input, and for some codes an
 * all-"f" value, becomes a sentinel such as -1 or 0, or uses a no-argument constructor. An
 * unmatched code yields null. Data must be non-null, because each parser calls isEmpty or a string
 * method on it.
 */
package com.ge.comfort.erdStrip;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.comfort.erdStrip.PortableAirConditioner.ErdPortableAvailableFanMode;
import com.ge.comfort.erdStrip.airConditioner.ErdAmbientTemperature;
import com.ge.comfort.erdStrip.airConditioner.ErdDemandResponseState;
import com.ge.comfort.erdStrip.airConditioner.ErdFanSetting;
import com.ge.comfort.erdStrip.airConditioner.ErdFilterNotification;
import com.ge.comfort.erdStrip.airConditioner.ErdInstantaneousPower;
import com.ge.comfort.erdStrip.airConditioner.ErdOnOffState;
import com.ge.comfort.erdStrip.airConditioner.ErdOperationMode;
import com.ge.comfort.erdStrip.airConditioner.ErdTargetTemperature;
import com.ge.comfort.erdStrip.common.ErdTemperatureUnit;
import com.ge.comfort.erdStrip.householdWaterSoftener.ErdAverageDailyWaterUsage;
import com.ge.comfort.erdStrip.householdWaterSoftener.ErdCurrentWaterUsage;
import com.ge.comfort.erdStrip.householdWaterSoftener.ErdDaysOfSaltRemaining;
import com.ge.comfort.erdStrip.householdWaterSoftener.ErdLowSaltAlert;
import com.ge.comfort.erdStrip.householdWaterSoftener.ErdShutOffValveState;
import com.ge.comfort.erdStrip.householdWaterSoftener.ErdWaterSoftenerErrorCode;
import com.ge.comfort.erdStrip.poewaterfilter.ErdContinuousFlowAlert;
import com.ge.comfort.erdStrip.poewaterfilter.ErdFilterLife;
import com.ge.comfort.erdStrip.poewaterfilter.ErdFlowRate;
import com.ge.comfort.erdStrip.poewaterfilter.ErdFlowTimeLimit;
import com.ge.comfort.erdStrip.poewaterfilter.ErdManualOverride;
import com.ge.comfort.erdStrip.poewaterfilter.ErdMode;
import com.ge.comfort.erdStrip.poewaterfilter.ErdUsage;
import com.ge.comfort.erdStrip.poewaterfilter.ErdValveStateMachineState;
import com.ge.comfort.erdStrip.splitairconditioner.ErdSleepMode;
import com.ge.comfort.erdStrip.splitairconditioner.ErdSplitAvailableMode;
import com.ge.comfort.erdStrip.splitairconditioner.ErdSwingMode;
import com.ge.comfort.erdStrip.splitairconditioner.ErdTargetTemperatureRange;
import com.ge.comfort.erdStrip.waterheater.ErdAvailableMode;
import com.ge.comfort.erdStrip.waterheater.ErdMaxAllowedHours;
import com.ge.comfort.erdStrip.waterheater.ErdMaxMinEditTemperature;
import com.ge.comfort.erdStrip.waterheater.ErdModelFeature;
import com.ge.comfort.erdStrip.waterheater.ErdSetPointTemperature;
import com.ge.comfort.erdStrip.waterheater.ErdTankCapacity;
import com.ge.comfort.erdStrip.waterheater.ErdTimedModeRemainingHours;
import com.ge.comfort.erdStrip.waterheater.ErdUserSelectedCapacity;
import com.ge.comfort.erdStrip.waterheater.ErdUserSelectedMode;
import com.ge.comfort.erdStrip.waterheater.ErdVacationSetPointTemperature;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;

public class ErdStrip {
    /**
     * Resolved once, when the class is first initialised, from the application's string resources;
     * later locale changes don't update it.
     */
    public static final String label = ComfortApplication.getInstance().getString(R.string.default_appliance_name);

    /**
     * Reads one byte from the first two hex characters. An empty value, or a value equal to "ff"
     * in any case, gives -1. For example, "03" gives 3 and "FF" gives -1. A longer value such as
     * "ff00" is not equal to "ff", so it is sliced to 255.
     */
    private static ErdStrip parseSleepMode(String data) {
        return data.isEmpty() || "ff".equalsIgnoreCase(data) ?
                new ErdSleepMode(-1) :
                new ErdSleepMode(parseHexSlice(data, 0, 2));
    }

    /**
     * Uses the same rule as the sleep mode parser: one byte, with empty or exactly "ff" mapped to
     * -1.
     */
    private static ErdStrip parseSwingMode(String data) {
        return data.isEmpty() || "ff".equalsIgnoreCase(data) ?
                new ErdSwingMode(-1) :
                new ErdSwingMode(parseHexSlice(data, 0, 2));
    }

    /**
     * An empty value gives -1; otherwise the first byte is used, so "32" gives 50. There is no
     * "ff" check here, so "ff" gives 255.
     */
    private static ErdStrip parseTankCapacity(String data) {
        ErdTankCapacity result;
        if (data.isEmpty()) {
            result = new ErdTankCapacity(-1);
        } else {
            int tankCap = parseHexSlice(data, 0, 2);
            result = new ErdTankCapacity(tankCap);
        }
        return result;
    }

    /**
     * Reads a 16-bit value from the first four hex characters, so "0048" gives 72. Two-character
     * input such as "48" makes the slice fail, which gives 0 rather than -1.
     */
    private static ErdStrip parseTargetTemperature(String data) {
        return data.isEmpty() ? new ErdTargetTemperature(-1) :
                new ErdTargetTemperature(parseHexSlice(data, 0, 4));
    }

    /**
     * The minimum is the first byte and the maximum the second, so "4058" gives 64 and 88. An
     * empty value or exactly "ffff" uses the no-argument constructor, whose defaults live in that
     * class.
     */
    private static ErdStrip parseTargetTemperatureRange(String data) {
        ErdTargetTemperatureRange result;
        if (data.isEmpty() || "ffff".equalsIgnoreCase(data)) {
            result = new ErdTargetTemperatureRange();
        } else {
            int minimum = parseHexSlice(data, 0, 2);
            int maximum = parseHexSlice(data, 2, 4);
            result = new ErdTargetTemperatureRange(minimum, maximum);
        }
        return result;
    }

    /**
     * Empty input is replaced by "00" before the raw text reaches ErdTemperatureUnit, so that
     * constructor never sees an empty string. Decoding happens in that class.
     */
    private static ErdTemperatureUnit parseTemperatureUnit(String data) {
        if (data.isEmpty()) {
            data = "00";
        }
        return new ErdTemperatureUnit(data);
    }

    /**
     * Reads one byte; an empty value gives -1.
     */
    private static ErdStrip parseUserSelectedCapacity(String data) {
        return data.isEmpty() ? new ErdUserSelectedCapacity(-1) :
                new ErdUserSelectedCapacity(parseHexSlice(data, 0, 2));
    }

    /**
     * Reads one byte; an empty value gives -1.
     */
    private static ErdStrip parseUserSelectedMode(String data) {
        return data.isEmpty() ? new ErdUserSelectedMode(-1) :
                new ErdUserSelectedMode(parseHexSlice(data, 0, 2));
    }

    /**
     * Reads a 16-bit value from four hex characters; an empty value gives -1.
     */
    private static ErdStrip parseVacationSetPointTemperature(String data) {
        return data.isEmpty() ? new ErdVacationSetPointTemperature(-1) :
                new ErdVacationSetPointTemperature(parseHexSlice(data, 0, 4));
    }

    /**
     * Passes the raw text unchanged; any decoding and empty handling are done by the constructor.
     */
    private static ErdStrip parseAverageDailyWaterUsage(String data) {
        return new ErdAverageDailyWaterUsage(data);
    }

    /**
     * Passes the raw text unchanged to the constructor.
     */
    private static ErdStrip parseDaysOfSaltRemaining(String data) {
        return new ErdDaysOfSaltRemaining(data);
    }

    /**
     * Reads one byte. Empty defaults to 0 here, not to the -1 sentinel used by many other parsers.
     */
    private static ErdStrip parseWaterSoftenerErrorCode(String data) {
        return new ErdWaterSoftenerErrorCode(!data.isEmpty() ? parseHexSlice(data, 0, 2) : 0);
    }

    /**
     * Reads one byte; empty defaults to 0.
     */
    private static ErdStrip parseLowSaltAlert(String data) {
        return new ErdLowSaltAlert(!data.isEmpty() ? parseHexSlice(data, 0, 2) : 0);
    }

    /**
     * Reads one byte; empty gives -1.
     */
    private static ErdStrip parseShutOffValveState(String data) {
        return new ErdShutOffValveState(!data.isEmpty() ? parseHexSlice(data, 0, 2) : -1);
    }

    /**
     * Fetches the stored ERD text for one appliance and code, then decodes it. The result is null
     * when the code has no parser.
     */
    public static ErdStrip parseFromAppliance(String applianceNetworkId, String erdCode) {
        String data = ApplianceMangerKt.Companion.getInstance()
                .getErd(applianceNetworkId, erdCode);
        return parseByErdCode(erdCode, data);
    }

    /**
     * Parses the characters from start up to but not including end as base 16, so "0a1f" with 2
     * and 4 gives 0x1f, which is 31. Any exception gives 0: too-short input, such as "0a" with 0
     * and 4, or non-hex characters. A result of 0 therefore can't be told apart from a real zero.
     */
    protected static int parseHexSlice(String hex, int start, int end) {
        int ret = 0;
        if (!hex.isEmpty()) {
            try {
                ret = Integer.parseInt(hex.substring(start, end), 16);
            } catch (Exception ignored) {
            }
        }
        return ret;
    }

    /**
     * Matching is exact and case-sensitive, so "0x7A02" finds no parser. Every unmatched code
     * falls to the default and returns null, which callers must handle.
     */
    public static ErdStrip parseByErdCode(String erdCode, String data) {
        ErdStrip ret = null;

        switch (erdCode) {
            case "0x0007":
                ret = parseTemperatureUnit(data);
                break;
            // Both codes share one parser and produce the same type.
            case "0x4024":
            case "0x4026":
                ret = parseSetPointTemperature(data);
                break;
            case "0x7a02":
                ret = parseAmbientTemperature(data);
                break;
            case "0x7b0b":
                ret = parsePortableAvailableFanMode(data);
                break;
            case "0x7a00":
                ret = parseFanSetting(data);
                break;
            case "0x7a04":
                ret = parseFilterNotification(data);
                break;
            case "0x7a01":
                ret = parseOperationMode(data);
                break;
            case "0x7a0f":
                ret = parseOnOffState(data);
                break;

            case "0x7b00":
                ret = parseSplitAvailableMode(data);
                break;
            case "0x7003":
                ret = parseTargetTemperature(data);
                break;
            case "0x7b06":
                ret = parseTargetTemperatureRange(data);
                break;
            case "0x7b07":
                ret = parseSwingMode(data);
                break;
            case "0x7b05":
                ret = parseSleepMode(data);
                break;
            case "0xd005":
                ret = parseInstantaneousPower(data);
                break;
            case "0xd006":
                ret = parseDemandResponseState(data);
                break;

            /*Water Heater*/
            case "0x4028":
                ret = parseTimedModeRemainingHours(data);
                break;
            case "0x4025":
                ret = parseVacationSetPointTemperature(data);
                break;
            case "0x4020":
                ret = parseUserSelectedMode(data);
                break;
            case "0x402b":
                ret = parseTankCapacity(data);
                break;
            case "0x402a":
                ret = parseUserSelectedCapacity(data);
                break;
            case "0x4040":
                ret = parseAvailableMode(data);
                break;
            case "0x4047":
                ret = parseMaxMinEditTemperature(data);
                break;
            // The boolean picks which fallback limit is used when the value is empty.
            case "0x4049":
                ret = parseMaxAllowedHours(data, true);
                break;
            case "0x404a":
                ret = parseMaxAllowedHours(data, false);
                break;
            case "0x404b":
                ret = parseModelFeature(data);
                break;

            /*Poe Water Filter*/
            case "0x1164":
                ret = parseFilterLife(data);
                break;
            case "0x115f":
                ret = parseModeSetting(data);
                break;
            case "0x116d":
                ret = parseUsage(data);
                break;
            case "0x1169":
                ret = parseContinuousFlowAlert(data);
                break;
            case "0x115e":
                ret = parseValveStateMachineState(data);
                break;
            case "0x1168":
                ret = parseManualOverride(data);
                break;
            case "0x116e":
                ret = parseMode(data);
                break;
            case "0x1160":
                ret = parseFlowRate(data);
                break;
            case "0x116a":
                ret = parseFlowTimeLimit(data);
                break;

            /*Water Softener*/
            case "0x800d":
                ret = parseAverageDailyWaterUsage(data);
                break;
            case "0x8005":
                ret = parseDaysOfSaltRemaining(data);
                break;
            case "0x8004":
                ret = parseWaterSoftenerErrorCode(data);
                break;
            case "0x8007":
                ret = parseLowSaltAlert(data);
                break;
            case "0x800e":
                ret = parseCurrentWaterUsage(data);
                break;
            case "0x8033":
                ret = parseShutOffValveState(data);
                break;

            // Unknown codes leave ret as null.
            default:
                break;
        }

        return ret;
    }

    /**
     * There is no empty check, so an empty value reaches parseHexSlice and gives 0, not -1.
     */
    private static ErdStrip parseSetPointTemperature(String data) {
        return new ErdSetPointTemperature(parseHexSlice(data, 0, 4));
    }

    /**
     * Reads one byte, so "4b" gives 75; empty gives -1.
     */
    private static ErdStrip parseAmbientTemperature(String data) {
        return data.isEmpty() ? new ErdAmbientTemperature(-1) : new ErdAmbientTemperature(parseHexSlice(data, 0, 2));
    }

    /**
     * Reads one byte; empty gives -1.
     */
    private static ErdStrip parsePortableAvailableFanMode(String data) {
        return data.isEmpty() ? new ErdPortableAvailableFanMode(-1) : new ErdPortableAvailableFanMode(parseHexSlice(data, 0, 2));
    }

    /**
     * Reads one byte; empty gives -1.
     */
    private static ErdStrip parseAvailableMode(String data) {
        ErdAvailableMode result;
        if (data.isEmpty()) {
            result = new ErdAvailableMode(-1);
        } else {
            int value = parseHexSlice(data, 0, 2);
            result = new ErdAvailableMode(value);
        }
        return result;
    }

    /**
     * Parses the whole string rather than a fixed slice, so "0103" gives 259. Several cases give
     * 0: empty, exactly "ff", non-hex text, or a value too large for int such as "ffffffff", where
     * parseInt throws.
     */
    private static ErdStrip parseSplitAvailableMode(String data) {
        int ret = 0;
        if (!data.isEmpty() && !"ff".equalsIgnoreCase(data)) {
            try {
                ret = Integer.parseInt(data, 16);
            } catch (Exception ignored) {
            }
        }
        return new ErdSplitAvailableMode(ret);
    }

    /**
     * Passes the raw text unchanged to the constructor.
     */
    private static ErdStrip parseCurrentWaterUsage(String data) {
        return new ErdCurrentWaterUsage(data);
    }

    /**
     * Reads one byte; empty or exactly "ff" gives -1.
     */
    private static ErdStrip parseDemandResponseState(String data) {
        return data.isEmpty() || "ff".equalsIgnoreCase(data) ?
                new ErdDemandResponseState(-1) :
                new ErdDemandResponseState(parseHexSlice(data, 0, 2));
    }

    /**
     * Reads one byte; empty defaults to 0.
     */
    private static ErdStrip parseContinuousFlowAlert(String data) {
        return new ErdContinuousFlowAlert(!data.isEmpty() ? parseHexSlice(data, 0, 2) : 0);
    }

    /**
     * Reads a 16-bit value, so "0190" gives 400; empty gives 0.
     */
    private static ErdStrip parseFlowRate(String data) {
        return new ErdFlowRate(!data.isEmpty() ? parseHexSlice(data, 0, 4) : 0);
    }

    /**
     * Reads three 16-bit fields in a row: hours from characters 0 to 4, minutes from 4 to 8 and
     * seconds from 8 to 12. For example, "000100020003" gives 1, 2 and 3. Each field fails on its
     * own, so the eight-character "00010002" gives 1, 2 and 0.
     */
    private static ErdStrip parseFlowTimeLimit(String data) {
        int maxHours = 0;
        int maxMinutes = 0;
        int maxSeconds = 0;

        if (!data.isEmpty()) {
            maxHours = parseHexSlice(data, 0, 4);
            maxMinutes = parseHexSlice(data, 4, 8);
            maxSeconds = parseHexSlice(data, 8, 12);
        }

        return new ErdFlowTimeLimit(maxHours, maxMinutes, maxSeconds);
    }

    /**
     * Has the same logic as parseModeSetting; the two codes that call these both build an ErdMode
     * from the first byte, with 0 when empty.
     */
    private static ErdStrip parseMode(String data) {
        return new ErdMode(!data.isEmpty() ? parseHexSlice(data, 0, 2) : 0);
    }

    /**
     * Reads one byte; empty defaults to 0.
     */
    private static ErdStrip parseManualOverride(String data) {
        return new ErdManualOverride(!data.isEmpty() ? parseHexSlice(data, 0, 2) : 0);
    }

    /**
     * Reads one byte; empty defaults to 0.
     */
    private static ErdStrip parseValveStateMachineState(String data) {
        return new ErdValveStateMachineState(!data.isEmpty() ? parseHexSlice(data, 0, 2) : 0);
    }

    /**
     * There is no empty check; empty input gives 0 through parseHexSlice.
     */
    private static ErdStrip parseFanSetting(String data) {
        return new ErdFanSetting(parseHexSlice(data, 0, 2));
    }

    /**
     * There is no empty check; empty input gives 0 through parseHexSlice.
     */
    private static ErdStrip parseFilterNotification(String data) {
        return new ErdFilterNotification(parseHexSlice(data, 0, 2));
    }

    /**
     * Reads a 16-bit value; empty gives -1.
     */
    private static ErdStrip parseTimedModeRemainingHours(String data) {
        ErdTimedModeRemainingHours result;

        if (data.isEmpty()) {
            result = new ErdTimedModeRemainingHours(-1);
        } else {
            int value = parseHexSlice(data, 0, 4);
            result = new ErdTimedModeRemainingHours(value);
        }

        return result;
    }

    /**
     * Reads a 16-bit value, so "00c8" gives 200. Empty or exactly "ffff" in any case gives -1.
     */
    private static ErdStrip parseInstantaneousPower(String data) {
        return data.isEmpty() || data.equalsIgnoreCase("ffff") ?
                new ErdInstantaneousPower(-1) :
                new ErdInstantaneousPower(parseHexSlice(data, 0, 4));
    }

    /**
     * When the value is empty, the fallback is 168 if isForVacation is true and 2376 otherwise. A
     * non-empty value is read as 16 bits and ignores the flag.
     */
    private static ErdStrip parseMaxAllowedHours(String data, boolean isForVacation) {
        ErdMaxAllowedHours result;
        if (data.isEmpty()) {
            int value = isForVacation ? 168 : 2376;
            result = new ErdMaxAllowedHours(value);
        } else {
            int valueResult = parseHexSlice(data, 0, 4);
            result = new ErdMaxAllowedHours(valueResult);
        }
        return result;
    }

    /**
     * The maximum comes first, in characters 0 to 4, and the minimum after it, in 4 to 8. So
     * "00aa0050" gives a maximum of 170 and a minimum of 80; empty gives -1 for both.
     */
    private static ErdStrip parseMaxMinEditTemperature(String data) {
        ErdMaxMinEditTemperature result;
        if (data.isEmpty()) {
            result = new ErdMaxMinEditTemperature(-1, -1);
        } else {
            int maxTemperature = parseHexSlice(data, 0, 4);
            int minTemperature = parseHexSlice(data, 4, 8);
            result = new ErdMaxMinEditTemperature(maxTemperature, minTemperature);
        }
        return result;
    }

    /**
     * Tests bit 0x02 of the fourth byte, which is characters 6 to 8. "00000003" has byte 3, and 3
     * AND 2 is non-zero, so the result is true; "00000001" gives false. Input shorter than eight
     * characters reads 0 and gives false.
     */
    private static ErdStrip parseModelFeature(String data) {
        ErdModelFeature result;
        if (data.isEmpty()) {
            result = new ErdModelFeature(false);
        } else {
            boolean isTypeTouchScreen = (parseHexSlice(data, 6, 8) & 0x02) != 0;
            result = new ErdModelFeature(isTypeTouchScreen);
        }
        return result;
    }

    /**
     * Passes the raw text unchanged to the constructor.
     */
    private static ErdStrip parseOnOffState(String data) {
        return new ErdOnOffState(data);
    }

    /**
     * Reads one byte; empty gives -1.
     */
    private static ErdStrip parseOperationMode(String data) {
        return data.isEmpty() ? new ErdOperationMode(-1) : new ErdOperationMode(parseHexSlice(data, 0, 2));
    }

    /**
     * Passes the raw text unchanged to the constructor.
     */
    private static ErdStrip parseFilterLife(String data) {
        return new ErdFilterLife(data);
    }

    /**
     * Has the same logic as parseMode: an ErdMode from the first byte, with 0 when empty.
     */
    private static ErdStrip parseModeSetting(String data) {
        return new ErdMode(!data.isEmpty() ? parseHexSlice(data, 0, 2) : 0);
    }

    /**
     * Reads a 16-bit value; empty defaults to 0.
     */
    private static ErdStrip parseUsage(String data) {
        return new ErdUsage(!data.isEmpty() ? parseHexSlice(data, 0, 4) : 0);
    }
}
