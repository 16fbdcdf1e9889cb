/*
 * Static name-to-service map; register overwrites an existing name, and lookup returns null when
 * nothing is registered.
 */
package com.jalsanex.nebulacxsdk;

import java.util.HashMap;
import java.util.Map;

class ServiceRegistry {

    private static Map services = new HashMap();

    static void register(String key, Object svc) {
        services.put(key, svc);
    }

    static Object lookup(String key) {
        return services.get(key);
    }
}
