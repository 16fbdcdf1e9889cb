/*
 * SAX handler that collects challenge questions into a map from question id to question text. Each
 * challengequestionid and challengequestiontext tag sets a pending value, and the closing
 * challengequestion tag stores the pending pair.
 */
package com.ge.commonframework.xmlParsers;

import android.annotation.SuppressLint;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@SuppressLint("UseSparseArrays")
public class ChallengeQuestionsXmlParserHandler extends DefaultHandler {
    private String question = "";
    private int id = 0;
    private Boolean currentElement = false;
    private String currentValue = "";
    private HashMap<Integer, String> result = new HashMap<Integer, String>();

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
        if (qName.equalsIgnoreCase("challengequestionid")) {
            // The text is not trimmed, so surrounding whitespace or non-numeric text makes
            // parseInt throw NumberFormatException.
            id = Integer.parseInt(currentValue);
        } else if (qName.equalsIgnoreCase("challengequestiontext")) {
            question = currentValue;
        } else if (qName.equalsIgnoreCase("challengequestion")) {
            // id and question are not reset between entries, so an entry missing a tag reuses the
            // previous value, and a repeated id overwrites the earlier text. For example, id 3
            // with text X gives {3=X}.
            result.put(id, question);
        }
    }

    public HashMap<Integer, String> getResult() {
        return result;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
    }
}
