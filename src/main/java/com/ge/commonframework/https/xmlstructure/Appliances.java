/*
 * Maps an XML "appliances" root to a list of applianceManager Appliance objects, one for each
 * inline appliance element.
 */
package com.ge.commonframework.https.xmlstructure;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "appliances")
public class Appliances {
    
    @ElementList(inline = true, name = "appliance")
    public List<com.ge.commonframework.applianceManager.Appliance> appliances;
}
