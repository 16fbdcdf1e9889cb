package com.ge.commonframework.https.xmlstructure;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** The secure server's answer to a model-number check. */
@Root(name = "modelvalidateresponse", strict = false)
public class ModelValidateResponse {

    @Element(name = "valid", required = false)
    public boolean valid;
}
