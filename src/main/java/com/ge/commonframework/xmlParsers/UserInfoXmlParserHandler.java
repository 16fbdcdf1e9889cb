/*
 * SAX handler that fills a single UserInfo from XML, copying the text of each known tag, matched
 * ignoring case, to the matching field. The object is created along with the handler, so parsing
 * twice with one handler writes into the same UserInfo and keeps any fields the second document
 * leaves out.
 */
package com.ge.commonframework.xmlParsers;

import com.ge.commonframework.dataModel.UserInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserInfoXmlParserHandler extends DefaultHandler {
    private Boolean currentElement = false;
    private String currentValue = "";
    private UserInfo result = new UserInfo();

    @Override
    public void characters(char[] ac, int i, int j) throws SAXException {
        if (currentElement) {
            currentValue = currentValue + new String(ac, i, j);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;
        // Tags are compared by whole name, so address2 does not match the address branch. Text
        // fields are stored as read, without trimming.
        if (qName.equalsIgnoreCase("firstname")) {
            result.setFristName(currentValue);
        } else if (qName.equalsIgnoreCase("lastname")) {
            result.setLastName(currentValue);
        } else if (qName.equalsIgnoreCase("address")) {
            result.setAddress(currentValue);
        } else if (qName.equalsIgnoreCase("address2")) {
            result.setAddress2(currentValue);
        } else if (qName.equalsIgnoreCase("city")) {
            result.setCity(currentValue);
        } else if (qName.equalsIgnoreCase("state")) {
            result.setState(currentValue);
        } else if (qName.equalsIgnoreCase("zip")) {
            result.setZip(currentValue);
        } else if (qName.equalsIgnoreCase("country")) {
            result.setCountry(currentValue);
        } else if (qName.equalsIgnoreCase("phone")) {
            result.setPhone(currentValue);
        } else if (qName.equalsIgnoreCase("challengequestionid1")) {
            // The two question ids are trimmed and parsed only when they are non-blank, so an
            // empty tag leaves the id at whatever UserInfo already holds. Text such as " 4 " gives
            // 4, while non-numeric text throws NumberFormatException.
            if (currentValue.trim().length() > 0) {
                result.setChallengeQuestion1(Integer.parseInt(currentValue.trim()));
            }
        } else if (qName.equalsIgnoreCase("challengequestionid2")) {
            if (currentValue.trim().length() > 0) {
                result.setChallengeQuestion2(Integer.parseInt(currentValue.trim()));
            }
        } else if (qName.equalsIgnoreCase("challengeanswer1")) {
            result.setAnswer1(currentValue);
        } else if (qName.equalsIgnoreCase("challengeanswer2")) {
            result.setAnswer2(currentValue);
        }
    }

    public UserInfo getResult() {
        return result;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Resetting here means that nested or following elements start from empty text.
        currentElement = true;
        currentValue = "";
    }
}
