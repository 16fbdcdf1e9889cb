/*
 * Maps one appliance element of the secure server's XML onto public fields. strict = false lets
 * unknown elements through, and every field is optional, so an absent element leaves its field
 * null.
 */
package com.ge.commonframework.https.xmlstructure;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** One appliance as the secure server's XML names it. */
@Root(name = "appliance", strict = false)
public class Appliance {

    @Element(name = "jid", required = false)
    public String jid;

    @Element(name = "mac", required = false)
    public String mac;

    @Element(name = "type", required = false)
    public String type;

    @Element(name = "nickname", required = false)
    public String nickname;
}
