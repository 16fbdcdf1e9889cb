/*
 * SAX handler that turns an XML list of appliances into Appliance objects. Each opening appliance
 * tag starts a new object, and the text of its child tags is copied onto it by tag name. The
 * closing tag appends the object to the list that getResult returns. Text is gathered for each
 * element between startElement and endElement.
 */
package com.ge.commonframework.xmlParsers;

import com.ge.commonframework.applianceManager.Appliance;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppliancesListXmlParserHandler extends DefaultHandler {

    /**
     * True between an element's start and end, so text that appears after a closing tag is not
     * added to the next value.
     */
    private Boolean currentElement = false;
    private String currentValue = "";
    private Appliance appliance = null;
    private ArrayList<Appliance> result = new ArrayList<>();

    @Override
    public void characters(char[] ac, int i, int j) throws SAXException {
        if (currentElement) {
            currentValue = currentValue + new String(ac, i, j);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        currentElement = false;
        // Field tags must sit inside an appliance element, because appliance is null before the
        // first one opens. Tags are matched ignoring case, and unknown tags are ignored.
        if (qName.equalsIgnoreCase("jidfull")) {
            appliance.setProductId(currentValue);
        } else if (qName.equalsIgnoreCase("model")) {
            appliance.setModel(currentValue, true);
        } else if (qName.equalsIgnoreCase("serial")) {
            appliance.setApplianceName(currentValue, true);
        } else if (qName.equalsIgnoreCase("mac")) {
            appliance.setEncodedId(currentValue);
        } else if (qName.equalsIgnoreCase("type")) {
            // Only the exact text APPL is rewritten: for example, <type>APPL</type> stores "07",
            // while any other type text is stored unchanged.
            if (currentValue.equals("APPL")) {
                currentValue = "07";
            }
            appliance.setSerialNumber(currentValue);
        } else if (qName.equalsIgnoreCase("nickname")) {
            appliance.setApplianceType(currentValue);
        } else if (qName.equalsIgnoreCase("appliance")) {
            result.add(appliance);
        }
    }

    public ArrayList<Appliance> getResult() {
        return result;
    }

    private Appliance simulatorApplianceFotTest() {
        Appliance testA = new Appliance();
        testA.setProductId(ApplianceMangerKt.Companion.getInstance().getUniqueId());
        testA.setEncodedId(ApplianceMangerKt.Companion.getInstance().getAccessToken());
        testA.setSerialNumber(ApplianceMangerKt.Companion.getInstance().getSessionId());
        testA.setModel(ApplianceMangerKt.Companion.getInstance().getUserName(), true);
        testA.setApplianceName("", true);
        testA.setApplianceType("virtual device");
        testA.setStatus("available");

        return testA;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
        // Matched case-sensitively here, while the closing tag is matched ignoring case.
        if (qName.equals("appliance")) {
            appliance = new Appliance();
        }
    }
}
