/*
 * Feeds hex strings through ErdStrip.parseByErdCode and checks the decoded values for air
 * conditioner, water filter, softener and water heater codes. parse casts each result to the type
 * it is assigned to, so every check both confirms which ERD class a code maps to and reads that
 * class's fields. The cases cover case-sensitive codes, unknown codes, and empty, non-hex or
 * out-of-range input. Such input falls back to per-class defaults such as -1, 0 or "00".
 */
package com.ge.comfort.erdStrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ge.comfort.erdStrip.airConditioner.ErdAmbientTemperature;
import com.ge.comfort.erdStrip.airConditioner.ErdDemandResponseState;
import com.ge.comfort.erdStrip.airConditioner.ErdFanSetting;
import com.ge.comfort.erdStrip.airConditioner.ErdInstantaneousPower;
import com.ge.comfort.erdStrip.airConditioner.ErdOnOffState;
import com.ge.comfort.erdStrip.common.ErdTemperatureUnit;
import com.ge.comfort.erdStrip.householdWaterSoftener.ErdShutOffValveState;
import com.ge.comfort.erdStrip.householdWaterSoftener.ErdWaterSoftenerErrorCode;
import com.ge.comfort.erdStrip.poewaterfilter.ErdContinuousFlowAlert;
import com.ge.comfort.erdStrip.poewaterfilter.ErdFlowTimeLimit;
import com.ge.comfort.erdStrip.poewaterfilter.ErdMode;
import com.ge.comfort.erdStrip.poewaterfilter.ErdUsage;
import com.ge.comfort.erdStrip.splitairconditioner.ErdTargetTemperatureRange;
import com.ge.comfort.erdStrip.waterheater.ErdAvailableMode;
import com.ge.comfort.erdStrip.waterheater.ErdMaxAllowedHours;
import com.ge.comfort.erdStrip.waterheater.ErdMaxMinEditTemperature;
import com.ge.comfort.erdStrip.waterheater.ErdModelFeature;
import com.ge.comfort.erdStrip.waterheater.ErdSetPointTemperature;
import com.ge.comfort.erdStrip.waterheater.ErdTankCapacity;
import com.ge.comfort.erdStrip.waterheater.ErdUserSelectedCapacity;
import com.ge.comfort.erdStrip.waterheater.ErdUserSelectedMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The ERD decoding rules every appliance screen reads through ErdStrip.parseByErdCode.
 */
@RunWith(RobolectricTestRunner.class)
public class ErdStripRulesTest {

    @SuppressWarnings("unchecked")
    private static <T extends ErdStrip> T parse(String code, String hex) {
        // Unchecked cast: a code that maps to another class fails with ClassCastException where
        // the result is used, while a null result passes through.
        return (T) ErdStrip.parseByErdCode(code, hex);
    }

    @Test
    public void codesAreLowercaseAndEmptyOrBadHexFallsBack() {
        // Codes must be lowercase: "0x7A02" finds nothing, while "0x7a02" with "48" gives 72,
        // which is 0x48.
        assertNull(parse("0x7A02", "48"));
        assertNull(parse("0x9999", "01"));
        assertEquals(72, ((ErdAmbientTemperature) parse("0x7a02", "48")).value);
        // Empty or non-hex input does not throw; each class has its own fallback: -1, "00" or 0.
        assertEquals(-1, ((ErdAmbientTemperature) parse("0x7a02", "")).value);
        assertEquals("00", ((ErdTemperatureUnit) parse("0x0007", "")).value);
        assertEquals(0, ((ErdUsage) parse("0x116d", "zz")).value);
    }

    @Test
    public void airConditionerValues() {
        ErdOnOffState on = parse("0x7a0f", "01");
        assertTrue(on.isOn());
        // The state field maps "00" to 1 and the unknown "02" to -1.
        assertEquals(1, ((ErdOnOffState) parse("0x7a0f", "00")).state);
        assertEquals(-1, ((ErdOnOffState) parse("0x7a0f", "02")).state);

        ErdDemandResponseState demandResponse = parse("0xd006", "01");
        assertEquals("Demand response: active", demandResponse.getLabel());
        // A value outside the known set, such as 0xff, comes back as -1.
        assertEquals(-1, ((ErdDemandResponseState) parse("0xd006", "ff")).value);

        // Labels must be loaded from resources before parsing; the parsed setting then points at
        // the loaded label.
        ErdFanSetting.loadLabels(RuntimeEnvironment.getApplication());
        assertEquals(ErdFanSetting.labelAuto, ((ErdFanSetting) parse("0x7a00", "05")).selectedLabel);
        assertEquals(ErdFanSetting.labelMid, ((ErdFanSetting) parse("0x7a00", "04")).selectedLabel);

        // An all-ones range is replaced by the default 60 to 86.
        ErdTargetTemperatureRange range = parse("0x7b06", "ffff");
        assertEquals(60, range.minTemperature);
        assertEquals(86, range.maxTemperature);
        assertEquals(-1, ((ErdInstantaneousPower) parse("0xd005", "ffff")).value);
    }

    @Test
    public void waterFilterAndSoftenerValues() {
        assertEquals(2, ((ErdMode) parse("0x115f", "02")).value);
        assertEquals(0, ((ErdMode) parse("0x116e", "")).value);
        // Multi-byte values are read big-endian: "0100" is 256.
        assertEquals(256, ((ErdUsage) parse("0x116d", "0100")).value);

        // Three 2-byte fields: 0001, 001e and 0000 give 1, 30 and 0.
        ErdFlowTimeLimit limit = parse("0x116a", "0001001e0000");
        assertEquals(1, limit.getLimitFirst());
        assertEquals(30, limit.getLimitSecond());
        assertEquals(0, limit.getLimitThird());

        // 0x05 is binary 101: bits 0 and 2 are set and bit 1 is clear.
        ErdContinuousFlowAlert alert = parse("0x1169", "05");
        assertTrue(alert.bit0Set && alert.bit2Set && !alert.bit1Set);
        // 0x08 sets only bit 3, which anyBitSet does not count.
        assertFalse(((ErdContinuousFlowAlert) parse("0x1169", "08")).anyBitSet());

        assertEquals(-1, ((ErdShutOffValveState) parse("0x8033", "")).value);
        assertEquals(0, ((ErdWaterSoftenerErrorCode) parse("0x8004", "")).value);
    }

    @Test
    public void waterHeaterValues() {
        // The set point comes in tenths of °F, the form the control screen writes.
        ErdSetPointTemperature setPoint = parse("0x4024", "04b0");
        // 04b0 is 1200 tenths, so 120; the bounds passed in limit the result, and with a minimum
        // of 125 the same value reads -1.
        assertEquals(120, setPoint.getTemperature(100, 140));
        assertEquals(-1, setPoint.getTemperature(125, 140));
        assertFalse(setPoint.isHotWarning());

        // 008c is 140 and 0064 is 100; the minimum for unit "01" comes out as 38, which is 100 °F
        // in Celsius, rounded.
        ErdMaxMinEditTemperature limits = parse("0x4047", "008c0064");
        assertEquals(140, limits.getMaxTemperature("00"));
        assertEquals(38, limits.getMinTemperature("01"));

        // Empty input gives each code its own default number of hours.
        assertEquals(168, ((ErdMaxAllowedHours) parse("0x4049", "")).value);
        assertEquals(2376, ((ErdMaxAllowedHours) parse("0x404a", "")).value);
        // The flag is read only from the four-byte form; the two-byte string gives false.
        assertTrue(((ErdModelFeature) parse("0x404b", "00000002")).value);
        assertFalse(((ErdModelFeature) parse("0x404b", "0002")).value);

        ErdUserSelectedMode vacation = parse("0x4020", "04");
        assertTrue(vacation.isVacationMode());
        // getModeValue inverts getModeName: vacation's name maps back to 4.
        assertEquals(4, vacation.getModeValue(vacation.getModeName()));
        ErdUserSelectedMode capacityMode = parse("0x4020", "01");
        // 0x12 is binary 10010, with bits 1 and 4 set, so the available modes are the names of
        // modes 1 and 4, in that order.
        assertEquals(Arrays.asList(capacityMode.getModeName(), vacation.getModeName()),
                ((ErdAvailableMode) parse("0x4040", "12")).getModeNames());

        ErdUserSelectedCapacity capacity = parse("0x402a", "00");
        // Capacity "00" reads as the auto value.
        assertEquals(capacity.autoValue, capacity.getCapacity());
        // 0x07 sets three bits, so three capacities are listed.
        assertEquals(3, ((ErdTankCapacity) parse("0x402b", "07")).getCapacityList().size());
    }
}
