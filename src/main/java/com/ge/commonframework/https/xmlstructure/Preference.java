/*
 * Maps a named preference to and from XML; name is required, and value may be absent.
 */
package com.ge.commonframework.https.xmlstructure;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A named preference value in the secure server's XML. */
@Root(name = "preference")
public class Preference {

    @Element(name = "name")
    public String name;

    @Element(name = "value", required = false)
    public String value;

    /**
     * Leaves both fields null until they are filled in.
     */
    public Preference() { }

    public Preference(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
