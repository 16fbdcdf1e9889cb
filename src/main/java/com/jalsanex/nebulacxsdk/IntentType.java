package com.jalsanex.nebulacxsdk;

/**
 * The work NebulaService is asked to do; it travels as a serializable intent extra.
 */
enum IntentType {
    INIT
}
