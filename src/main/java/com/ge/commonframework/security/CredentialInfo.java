/*
 * Holds a fixed table of Base64 strings in the form CertificateInspect.isPinned compares against.
 * Each ends in a newline, as default-flag Base64 produces, and a match needs exact string
 * equality.
 */
package com.ge.commonframework.security;

public class CredentialInfo {
    /**
     * The array reference is final but its elements can still be reassigned; it has the String[]
     * shape that CustomSslClient and createTrustManagers take as pins.
     */
    public  static  final String[] pinnedHashes = {
                             "j7FIs9l7nKDQyCe57ZJNQ2eJgYs=\n",
                             "Nb4RY3Bk/ijbpLlryspMOadfd0w=\n",
                             "lvzXv8W4nFFaWj9TRE5NY13xwNo=\n",
                             "yJUTaAGXKAosVcP805D1OgU7yfs=\n",
                             "T5x9IXmcrQ7YuQxXnxoCmeeQ84c=\n",
                             "uwQZNn6YmMcAB+GSs4Q6JK2oh60=\n",
                             "5OsNplTrPYYrx7ht3SmU9MZKT40=\n",
                             "++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI=\n",
                             "f0KW/FtqTjs108NpYj42SrGvOB2PpxIVM8nWxjPqJGE=\n",
                             "NqvDJlas/GRcYbcWE8S/IceH9cq77kg0jVhZeAPXq8k=\n",
                             "9+ze1cZgR9KO1kZrVDxA4HQ6voHRCSVNz4RdTCx4U8U=\n",
                             "KwccWaCgrnaw6tsrrSO61FgLacNgG2MMLq8GE6+oP5I=\n",
                             "mhBW8zi83NLcj/cUq2ELwa4djebbEvxlafv+KBTOvVs=\n",
                             "eFiM2ONX+ihRJVe9o8AoSBpjgX9QfMhqLXciEOFPr7U=\n",
                             "x9LmT39ANpltxTgMEN4Idxod9ykqv8VSy6mrI0Ch8Vc=\n",
                             "x4QzPSC810K5/cMjb05Qm4k3Bw5zBn4lTdO/nEW/Td4=\n",
                             "9qQi7hor6pypld53ZOpHKR/vZIKo0rQnl63FYOTUPCg=\n"
             };

}
