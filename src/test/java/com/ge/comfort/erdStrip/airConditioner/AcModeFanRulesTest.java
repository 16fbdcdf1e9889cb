/*
 * Checks, under Robolectric, how ErdStrip.parseByErdCode turns an ERD code and a hex value into
 * mode and fan objects, and how those objects map picker positions back to codes. setUp loads the
 * label tables of ErdOperationMode, ErdFanSetting and ErdSplitAvailableMode before any test
 * parses, because the assertions compare parsed labels against those tables. The first test covers
 * the window unit's operation mode and fan setting. The second derives the split unit's mode list
 * and the portable unit's fan speeds from availability bits.
 */
package com.ge.comfort.erdStrip.airConditioner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;

import com.ge.comfort.R;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.PortableAirConditioner.ErdPortableAvailableFanMode;
import com.ge.comfort.erdStrip.splitairconditioner.ErdSplitAvailableMode;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mode and fan rules the AC screens encode picker positions with and decode the appliance's values by. */
@RunWith(RobolectricTestRunner.class)
public class AcModeFanRulesTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Each table is loaded from the default-locale application context, so the parsed objects'
        // labels match the default strings asserted below.
        ErdOperationMode.refreshLabels(context);
        ErdFanSetting.loadLabels(context);
        ErdSplitAvailableMode.reloadLabels(context);
    }

    @Test
    public void windowAcModeAndFanCodesFollowThePickers() {
        // Value 02 under 0x7a01 gives picker index 2, and indices 0, 1 and 2 map back to codes 00,
        // 01 and 02, so for these three modes position and code coincide.
        ErdOperationMode energySaver = (ErdOperationMode) ErdStrip.parseByErdCode("0x7a01", "02");
        assertEquals(2, energySaver.indexOfCurrent());
        assertEquals(Arrays.asList("00", "01", "02"), Arrays.asList(energySaver.getCodeForIndex(0),
                energySaver.getCodeForIndex(1), energySaver.getCodeForIndex(2)));
        // Value 03 still decodes to a label, modeFour, held in currentLabel, even though it has no
        // picker position.
        ErdOperationMode fourth = (ErdOperationMode) ErdStrip.parseByErdCode("0x7a01", "03");
        assertEquals(ErdOperationMode.modeFour, fourth.currentLabel);
        assertEquals(-1, fourth.indexOfCurrent());            // the picker offers the first three modes only
        // The Spanish context is built from a copy of the current configuration, which leaves the
        // default context's resources unchanged.
        Configuration spanish = new Configuration(context.getResources().getConfiguration());
        spanish.setLocale(new Locale("es"));
        Context es = context.createConfigurationContext(spanish);
        ErdOperationMode.refreshLabels(es);                   // after a change of language, each mode still names its fan
        assertEquals(es.getString(R.string.portable_fan_setting_mode_01), energySaver.getLabelText(ErdOperationMode.modeOne));
        // Reloading from the default context puts the labels back, so the rest of this test and
        // later tests see default-locale text.
        ErdOperationMode.refreshLabels(context);

        // Under 0x7a00, value 09 decodes to labelAuto. getCodeMap(-1) has four labels including
        // auto, with High at 08, while getCodeMap(1) lacks auto. getLabel(1) is Low and getCode(3)
        // is 02, so picker order differs from code order.
        ErdFanSetting fan = (ErdFanSetting) ErdStrip.parseByErdCode("0x7a00", "09");
        assertEquals(ErdFanSetting.labelAuto, fan.selectedLabel);
        assertEquals("08", fan.getCodeMap(-1).get(ErdFanSetting.labelHigh));
        assertEquals(4, fan.getCodeMap(-1).size());
        assertFalse(fan.getCodeMap(1).containsKey(ErdFanSetting.labelAuto));   // fan-only mode has no auto
        assertTrue(fan.getCodeMap(-1).containsKey(ErdFanSetting.labelAuto));
        assertEquals(ErdFanSetting.labelLow, fan.getLabel(1));
        assertEquals("02", fan.getCode(3));
    }

    @Test
    public void splitModesAndPortableFanSpeedsComeFromTheAvailabilityBits() {
        // Under 0x7b00, value 07 yields six modes in this order: Cool, Ventilate, Cool and dry,
        // Cool 10, Dry, Auto. Codes are not the positions: index 3 gives 04 and index 5 gives 05.
        ErdSplitAvailableMode all = (ErdSplitAvailableMode) ErdStrip.parseByErdCode("0x7b00", "07");
        assertEquals(Arrays.asList(context.getString(R.string.cool), context.getString(R.string.ventilate),
                context.getString(R.string.cool_and_dry), context.getString(R.string.cool_10),
                context.getString(R.string.dry), context.getString(R.string.auto)), all.getAvailableModes());
        assertEquals("04", all.getCode(3));
        assertEquals("05", all.getCode(5));
        // With value 00 only two modes are listed, getCode(2) past them returns an empty string,
        // and the selected label is Cool.
        ErdSplitAvailableMode basic = (ErdSplitAvailableMode) ErdStrip.parseByErdCode("0x7b00", "00");
        assertEquals(2, basic.getAvailableModes().size());
        assertEquals("", basic.getCode(2));
        assertEquals(context.getString(R.string.cool), basic.selectedModeLabel);

        // Under 0x7b0b, value 0f gives speed codes 01, 08, 04, 02 by position. Value 03 starts
        // with 01 and 02. Value 00 still lists 08, 04 and 02.
        ErdPortableAvailableFanMode speeds = (ErdPortableAvailableFanMode) ErdStrip.parseByErdCode("0x7b0b", "0f");
        assertEquals(Arrays.asList("01", "08", "04", "02"), Arrays.asList(speeds.getCodeAt(0), speeds.getCodeAt(1),
                speeds.getCodeAt(2), speeds.getCodeAt(3)));
        ErdPortableAvailableFanMode autoAndLow = (ErdPortableAvailableFanMode) ErdStrip.parseByErdCode("0x7b0b", "03");
        assertEquals(Arrays.asList("01", "02"), Arrays.asList(autoAndLow.getCodeAt(0), autoAndLow.getCodeAt(1)));
        ErdPortableAvailableFanMode none = (ErdPortableAvailableFanMode) ErdStrip.parseByErdCode("0x7b0b", "00");
        assertEquals(Arrays.asList("08", "04", "02"), Arrays.asList(none.getCodeAt(0), none.getCodeAt(1), none.getCodeAt(2)));
    }
}
