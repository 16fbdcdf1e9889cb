/*
 * Enumerates device capabilities, each holding a string value; NOTFOUND holds "NOT_FOUND".
 */
package com.ge.commonframework.defines

/**
 * Device capability Enums
 */
enum class Capability(private var value: String){
    NOTFOUND("NOT_FOUND"),
    DRS("DRS"),
    NOREMOTE("NOREMOTE"),
    KINESISVIDEOV1("KINESISVIDEOV1");

    companion object
}
