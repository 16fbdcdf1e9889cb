/*
 * SAX handler that builds a list of NotificationData from XML, one object per notification
 * element. An opening notification tag creates the object, and child tags named sequence, name,
 * displayname, description and defaultvalue fill it. The closing tag appends the object to the
 * list from getResult. Child text is accumulated across characters calls and reset at each start
 * tag.
 */
package com.ge.commonframework.xmlParsers;

import android.annotation.SuppressLint;

import com.ge.commonframework.https.jsonstructure.notification.NotificationData;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@SuppressLint("UseSparseArrays")
public class NotificationByProductlineXmlParserHandler extends DefaultHandler {

    private int sequence;
    private Boolean currentElement = false;
    private String currentValue = "";
    private NotificationData notification = null;
    private ArrayList<NotificationData> result = new ArrayList<>();

    @Override
    public void characters(char[] ac, int i, int j) throws SAXException {
        if (currentElement) {
            currentValue = currentValue + new String(ac, i, j);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        currentElement = false;
        if (qName.equalsIgnoreCase("sequence")) {
            notification.setSequence(currentValue);
        } else if (qName.equalsIgnoreCase("name")) {
            notification.setName(currentValue);
        } else if (qName.equalsIgnoreCase("displayname")) {
            notification.setDisplayName(currentValue);
        } else if (qName.equalsIgnoreCase("description")) {
            notification.setDescription(currentValue);
        } else if (qName.equalsIgnoreCase("defaultvalue")) {
            // Only the exact text "1" gives true; "0", "true", an empty tag or text with spaces
            // all give false.
            notification.setDefaultValue((currentValue.equals("1")) ? true : false);
        } else if (qName.equalsIgnoreCase("notification")) {
            result.add(notification);
        }
    }

    public ArrayList<NotificationData> getResult() {
        return result;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
        // The opening tag is matched case-sensitively and the closing one ignoring case. Child
        // tags that come before the first notification element find notification null.
        if (qName.equals("notification")) {
            notification = new NotificationData();
        }
    }
}
