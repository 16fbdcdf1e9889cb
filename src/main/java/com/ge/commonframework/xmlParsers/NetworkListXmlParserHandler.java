/*
 * SAX handler that builds a list of WifiNetworkInfo from XML in which each networks element holds
 * one network's ssid and securityMode. A new object is created at each opening networks tag and
 * added to the result at its closing tag.
 */
package com.ge.commonframework.xmlParsers;

import com.ge.commonframework.dataModel.WifiNetworkInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NetworkListXmlParserHandler extends DefaultHandler {
    private Boolean currentElement = false;
    private String currentValue = "";
    private WifiNetworkInfo network = null;
    private ArrayList<WifiNetworkInfo> result = new ArrayList<>();

    @Override
    public void characters(char[] ac, int i, int j) throws SAXException {
        if (currentElement) {
            currentValue = currentValue + new String(ac, i, j);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        currentElement = false;
        if (qName.equalsIgnoreCase("ssid")) {
            // SSIDs longer than 32 characters are cut, so a 40-character name keeps its first 32
            // characters.
            if (currentValue.length() > 32) {
                currentValue = currentValue.substring(0, 32);
            }
            // ssid and securityMode must appear inside a networks element, because network is null
            // before the first one opens.
            network.setSsid(currentValue);
        } else if (qName.equalsIgnoreCase("securityMode")) {
            network.setSecurityMode(currentValue);
        } else if (qName.equalsIgnoreCase("networks")) {
            result.add(network);
        }
    }

    public ArrayList<WifiNetworkInfo> getResult() {
        return result;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
        if (qName.equals("networks")) {
            network = new WifiNetworkInfo();
        }
    }
}
