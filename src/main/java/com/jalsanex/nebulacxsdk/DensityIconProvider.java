/*
 * Builds an icon drawable from one of several base64-encoded bitmaps embedded as string constants,
 * choosing the one whose name carries the size matching the device's screen density. The
 * constructor captures the context's Resources. createDrawable checks for them, then calls
 * selectBitmapForDensity, which reads the density and decodes the chosen string through
 * decodeBase64Bitmap. No decoded bitmap is cached, so each call decodes again.
 */
package com.jalsanex.nebulacxsdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

class DensityIconProvider {

    /**
     * Each icon string below is decoded only when selectBitmapForDensity picks it, and decoded
     * again on every call that picks it.
     */
    private final String icon24Base64 = "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAAwElEQVRIS+WUwQ3CMAxF/zuyDeOAEEwCJ3ZBCCHGYRlAQS4gRaFpnSq5gK9p3qvt2Khx0JivPxOEEPZWUmDnLa27RG/4VtJN0hy4eiQuQQJfABcPvMt27MMIfpe0BM5jd+LzQUECXwGnEvhgBgl8DRxL4VlBBH9I2gCHKfBeQQS38yDJJCUxA6xfXXz1oLmg++3XQNmbr1+iT2pNm5yR1H2mGUndQeuR2B6quyoykrrLLpG0Wdclk+ZedlOhvyV4AgecXhmoL1tiAAAAAElFTkSuQmCC";

    private final String icon36Base64 = "iVBORw0KGgoAAAANSUhEUgAAACQAAAAkCAYAAADhAJiYAAAABHNCSVQICAgIfAhkiAAAASxJREFUWIXtlj1LA0EQht8RQYilH/j//ANiJakESQjYWlooaG9hkR9jb2N7guYuj0U2ZFlUonPHbrEvbHFwN/PcvHczI1VVVQ0r8wYA9iWNw+XUzBpvTBcMcAU04VwCI0/MXSfTWNKZpJGkTtKhM97/FCozYaMWeAIOcsGsbQL4BO6AbNWZRDAdcA8c5QBJbeqAZ+A4F0xs0wJ4yAITgFKbHnNWJrVpDpwMlfPHPhQ68IVWfWathaQXSaeAN/fMzLqt705sirXs6ex9l3fH+5p967fRMZW0lHSu1WiQpA9Jt5Jee8jd/vmJHB/1tmBl/PYRUFmNMYIqY3QkYGUM1wiorPUjgipjQUvAYvta4IbMO3XcPCXpzRnPB2RmDTDTZgRdm9m7F6qqqmpIfQF6GgGuWdt2rQAAAABJRU5ErkJggg==";

    private final String icon63Base64 = "iVBORw0KGgoAAAANSUhEUgAAAD8AAAA/CAYAAABXXxDfAAAABHNCSVQICAgIfAhkiAAABCpJREFUaIHtmttrXUUUh7/JpY1Ja6upSoMaIsU2Glv64oOCCF6gaIq14oMVBP8NjQhafROfBZWCSFHxhhd8ExVFDK3RiJSKsUVS1Ni0pGmiycnnw0zMyTGXc/Rk73jY38vJZQ5r/faetWbWmoGCgoKCgoKCgoLGIuRlWN0NXAGMhxCO5eFDS9YG1Q3AdqAfuAEYUceBMyGE6az9yRR1u/qEesLIKfVZtSdv39YUtU99PAmfTOKn0gMYSKGQGZlN+ySsH7gfuK7MdivQCQjMZuUPZCBebWEhxg8Ae8v+XQLOAkPAIDC61v5khtqcYnxAPeli5tRz6rvqjWp73v7WFbU3CT+RYrucC+rr6u1qm9qUt791Q92jPqYOqdNloksp2b2qHlS35O1r3VCb1B1J+FcVb3tWHVM/VPerl+ftb91IwremqT68RIyfVz9Wb1EvzdvfupLe+ID6k/pHhfhJ9ah6m9qu5ra1rjtlMT5cIbykXlSPqP3qloYRblzOeleI8XH1PfXeRovxFhfW8aEK4aUk/FP1robK6gDqNS6s49MV4qfU9+eF22Dr+O401U+6eAMzl35/xbicNZzwviR8cImpPqG+oR5Qt+Xt60rUVNgYGxGdwH3E6mxvxZA5YAr4DBgHutSuOvhZC2PExoirDaxpyVG7gUeAQywuS+eZI1ZqE8AMsUzNmpeAJ0MIM6sNrPrNq7uAg0ThVy/z3QA0A3lm9k1U+VJrmfadxJ7b9SuMCdUaXkOqtl+L+PPACHAauBJoW2KMFZ95ULXtqsWHEIbVF4nT+iHg2mWGlsi4HbWE/aqotY11BnghGdgP3LSE4XPA88C3xIyfNaPEZLsqNYlPffUR9U0Wplf5AwjARmAncBz4LoRwthYbWfKvGpghhGMqRLFbgauADcSQ2AQ8APwJzKqfA5PVrLv/K9Ru9Rlj/T5Tsdu7qL6t3qp22Chl7DzqBrVHfdp/dm5K6q/qR8Ym5ea8/a07xnp+j/qU+nXFA5hVf1dfU+9WL8vb33L+86FFCKEEDKmt6U8dQDfxJKaZmBPuIWV+9QvgwnrIAXU7sQkhDKoTRMGPAtvSz01AO3FbfAnxhOYbYkJsHNRWY2fnsPr9EjlgTP1AvbmRc0DfCjngF+NJzb68c0DdDypTDhhW5/f+G4nl7/w+oBPYRyx7m9RPQggT9fajGtbslDblgGlizB8CulhIgh3Ag8QH85t6HJhdD0mwbpTtAw6rPy6zDziq7rLRTmnh7yS4Y4UcMKq+pd5hxu3tNb+ckNpJP6jvlNncmT6bib2BO4EvgZ+JfYNMyOxaSsoBM8Ri6GFiMdRGLIMngc3E/UBjkpbBHmMxNH9T47T6nPHIqzlLfzK9hxdCKKmjwBHiG+8ltsZeBk6lZTI7f7I0Vo7r4AZmQUFBQUFBQUFBo/EXaw062iyeaqEAAAAASUVORK5CYII=";

    private final String icon84Base64 = "iVBORw0KGgoAAAANSUhEUgAAAFQAAABUCAYAAAAcaxDBAAAABHNCSVQICAgIfAhkiAAABIJJREFUeJztnFtrXFUUx/87TVsrKlqrtVjTppdIraLgR/ADKCq0+FBQX0SLVVtvSL1BRMFv4UO80DdRfPTJBy9EY2OmddRUfFDwQbBp5pL59WGv2HGcMzlnYtw7df3gQOYwlz+Ltff+771WjuQ4juM4juM4juM4jvM/JqQWsBLAiKRN9rIZQuik1LMSWQcU2CBpp6SH7NYpSfUQwlI6VYMZTS2gCAvmXkmHJB2x21dJmgJqIYRWMnHrEeBW4GXgNNCyaw6YBO5Ora+I7DIUGJV0QNJ9itk5oUs690p6UNJmYEnSTM7DPznABmDCMnOaYr4BjgJXptbcSzYZaqv5TsWsPCRpf8FbG5Jakjba5fQCjADXAa8BdZsvu+nY1QZmgBPA1tS6s8SG+S4L5jzQtOD1BnQJmAUeB26xjHa66ZozT1pmNgvmzDbwHXAc2GcLl9NLH2vUm5kADcvMoxbMzal1ZwcwCtxhmbkczF46wHngK+AYcLNnZh8ob40WgK+BV4BtPmf2gbia7+rKzKI5s0FczV8FxlPrzhKqWaMa8BKwLbXuLKGaNToLPAXs9mHeB6pZo++BF4mrv++C+kE5a9S0YD5j73dr1AvlrdEC8bDjWWAMt0b/hPLW6IIFexLYTjxUdrqhvDVqEreTk8C+1LqzhGrW6AfgdeCm1LqzhGrW6EfgOeLe3Id5L1SzRj8Rt5O34daoP5S3RvPAC8BB4IrUuteCVVkUBhfU+jEiaVzSA5JawGp+fi1ZlPSOpN9DCJVEDt3owKW6+WFJ90u6c4WPdCS1Ja2HKuUfku6RVKtaVR0qQylfUOumu6UmdxoaMtmGHfKbFNtjjkjavYrvuezw05x/mWED2lRs3HpfUl1xbnQ05FANIXSAuqQpu3WvpIMrfAzFBoWO/Z0zDQ2pcei5L4SwBMxJelfRZhzWYNvUlvSbpI8k/aIY3FxZVNRauRd1VYtJCKEtaQboSNqi2Mi1R3Eq6bdKtiSdlvSxpHMhhMZqfv+yhXj2ecBOjn7ucyjSvfWsA88D+/Gzz2JsPz8OvAX8asErOhypA08SW2qy7qJOimXqDuBNO1Fq9wlox/b1s8TK5vbUurOGeCY6YcN/bsDwXyQ2MpzEa++DseF/uwX124KAQqwnTVtQb8DLxsXgRbq1gXj2+QZwhv4LFcTWmxrwGLAHWC+HKP89VLNUNeBpC6qXRoqgmqWas0zdgVuqYihvqRrE1f8EcH1q3VlDeUt1AfiSuKMaS607ayhvqc4DX1hQt+KWqhi8JXxtoJylWiR2Mz9K7Bn1Wn4RlLdULZseniB2p7ilKoJqlmoGeAS4EbdUxVDNUn1OPPq7NrXurKG8pVoAPiP+i+I1qXX3ko0VsWeJLBf+TkmqFbx1i+KTHTYqwy6UbAIqxcKfpOXC33uSZvX3EnVb0hlJn0j6VLGYlhXZ+boBhT9JOifpQ0kfhBCmE0lcn/RYqnm73gbuytmLZm09zG+OSXrYbk1JOmtZnCVZB1T6qwf1anv5pz9eyHEcx3Ecx3Ecx3EcJ2MuAlBhdTMMN52wAAAAAElFTkSuQmCC";

    private final String icon96Base64 = "iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAYAAADimHc4AAAABHNCSVQICAgIfAhkiAAAAhpJREFUeJzt3E1OVEEUxfEq4wcK8rEDVuYaZCWwEAwxMYCRBAIajdHFOHDk4DAQBpAQOK/vfReq/795d27O6Ze8rlevWgMAAAAAAAAAAHjEJO1K2q2eYyldhX+NEuZ0K3xKmNMd4VPCHO4JnxIyPTD8a++q5x2KGf6+pOfVMw/DDP+DpBfVMw/DDP+A8AOZ4X+U9LJ65mGY4X8i/EBm+IeSXlXPPAwz/CPCDzQh/JXqmYdhhv+Z8AOZ4X+R9Lp65mGY4Z8QfiAz/FNJb6pnHoYZ/pmk1eqZh2GGfy5prXrmYZjhXxB+IDP8r5LeVs88DDP8b4QfyAz/u6T16pmHYYb/Q9JG9czDMMP/KWmzeuZhmOH/krRVPfMwzPB/L3v4PfLL9H9PznvjI39ba/8iZyiw3Xv/M/XDYds3JoTfWmsjLDEs9CN+FjHBxPDRAgog/MWEXAGYbuECeu87rbW9gFmWUsgVQAnThd0F9d53JLW2fLehqh7gBv6IPQJmCSxFZDBLYDEug1kCy9EZzBJ4IJPBLIFHkhnMEngon8EsgW0pGcwS2JiVwSyBrYkZzBJOxebceGYJbE/PYJbACxoZzBJ4RSmDWcIxJSQwS+A11QxmCbyoncEsgaMKMpglcFhHBrMEjqvJYJbAgU0ZzBI4siyDWQKH9mV4YAkcW5npnhIIfw53lED4c7pVAuFXEMfXAwAAAAAAAACAJ+ASFzT+qrSIqtcAAAAASUVORK5CYII=";

    /**
     * Stays null when the provider was built without a context; createDrawable relies on that to
     * return null instead of a drawable.
     */
    private final Resources resources;

    /**
     * A null context is accepted rather than rejected, so construction never fails, and the null
     * surfaces later as a null result from createDrawable.
     */
    DensityIconProvider(Context context) {
        if (null != context) {
            this.resources = context.getResources();
        } else {
            this.resources = null;
        }
    }

    /**
     * Base64.DEFAULT accepts the strings as stored, including any line breaks.
     * BitmapFactory.decodeByteArray returns null for bytes it cannot decode as an image, so that
     * null would flow on into the BitmapDrawable.
     */
    private Bitmap decodeBase64Bitmap(String base64Icon) {
        byte[] decodedString = Base64.decode(base64Icon, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    /**
     * The checks run from the highest threshold down, so the first match wins and each band is
     * bounded below only. For example, a density of 2.625 fails the 4.0 and 3.0 checks and passes
     * 2.0, giving icon63Base64.
     */
    private Bitmap selectBitmapForDensity() {

        // In the shown code this method is only reached from createDrawable after its own null
        // check, so this guard does not trigger there. It only matters if another caller is added.
        if (null != this.resources) {

            float currentDensity = this.resources.getDisplayMetrics().density;

            // Pick the icon resolution matching the screen density scale factor
            if (currentDensity >= 4.0F) {
                // Densities of 4.0 and above all share this icon; nothing larger is chosen.
                return decodeBase64Bitmap(icon96Base64);
            }
            if (currentDensity >= 3.0F) {
                return decodeBase64Bitmap(icon84Base64);
            }
            if (currentDensity >= 2.0F) {
                return decodeBase64Bitmap(icon63Base64);
            }
            if (currentDensity >= 1.5F) {
                // A density of exactly 1.5 lands here, and so does any value up to just under 2.0.
                return decodeBase64Bitmap(icon36Base64);
            }
            if (currentDensity >= 1.0F) {
                // Only densities from 1.0 up to just under 1.5 use this icon.
                return decodeBase64Bitmap(icon24Base64);
            }
        }

        // Reached when the density is below 1.0, for example 0.75, which fails every check. That
        // case gets icon36Base64 instead of the smaller icon24Base64 chosen for 1.0.
        return decodeBase64Bitmap(icon36Base64);
    }

    /**
     * Returns a new drawable with a freshly decoded bitmap on every call. It returns null when no
     * context was given, so callers must handle null. Passing resources to BitmapDrawable lets it
     * take its target density from the same display metrics used for selection.
     */
    public Drawable createDrawable() {
        if (null != resources) {
            return new BitmapDrawable(resources, selectBitmapForDensity());
        }

        return null;
    }


}
