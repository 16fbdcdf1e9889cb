/*
 * Encodes a byte array as text in 4-character groups, each character taken from encodeTable by a
 * 6-bit value, padding the last group with byte 61. A static block builds decodeTable as the
 * inverse lookup of encodeTable when the class loads.
 */
package com.ge.commonframework.systemUtility;

public class Base64Utils {
        public Base64Utils()
        {
        }
        public static String encode(byte data[])
        {
            // Null or empty input throws rather than giving an empty string.
            if(data == null || data.length == 0)
                throw new IllegalArgumentException("Can not encode NULL or empty byte array.");
            int numberOfGroups;
            // Holds the total output length, not a group count: ((n + 2) / 3) * 4, so 4 input
            // bytes give 8 characters.
            byte encoded[] = new byte[numberOfGroups = ((data.length + 2) / 3) * 4];
            int groupIndex;
            int encodedIndex = groupIndex = 0;
            // Each complete 3-byte group gives four 6-bit indices; the 0x3f and 0xf masks drop
            // sign-extension bits from negative bytes.
            while(groupIndex < data.length - 2) 
            {
                encoded[encodedIndex++] = encodeTable[data[groupIndex] >>> 2 & 0x3f];
                encoded[encodedIndex++] = encodeTable[data[groupIndex + 1] >>> 4 & 0xf | data[groupIndex] << 4 & 0x3f];
                encoded[encodedIndex++] = encodeTable[data[groupIndex + 2] >>> 6 & 3 | data[groupIndex + 1] << 2 & 0x3f];
                encoded[encodedIndex++] = encodeTable[data[groupIndex + 2] & 0x3f];
                groupIndex += 3;
            }
            // One leftover byte yields two characters and two leftover bytes yield three; for 4
            // input bytes, 6 characters are written and the loop below adds two padding bytes.
            if(groupIndex < data.length)
            {
                encoded[encodedIndex++] = encodeTable[data[groupIndex] >>> 2 & 0x3f];
                if(groupIndex < data.length - 1)
                {
                    encoded[encodedIndex++] = encodeTable[data[groupIndex + 1] >>> 4 & 0xf | data[groupIndex] << 4 & 0x3f];
                    encoded[encodedIndex++] = encodeTable[data[groupIndex + 1] << 2 & 0x3f];
                } else
                {
                    encoded[encodedIndex++] = encodeTable[data[groupIndex] << 4 & 0x3f];
                }
            }
            for(; encodedIndex < numberOfGroups; encodedIndex++)
                encoded[encodedIndex] = 61;

            return new String(encoded);
        }
        private static byte encodeTable[] = {
            65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 
            75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 
            85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 
            101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 
            111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 
            121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 
            56, 57, 43, 47
        };
        private static byte decodeTable[];

        static 
        {
            // Entries for byte values absent from encodeTable stay 0.
            decodeTable = new byte[128];
            for(int i = 0; i < encodeTable.length; i++)
                decodeTable[encodeTable[i]] = (byte)i;

        }
}
