/*
 * Empty nested classes grouping appliance kinds; the portable and split air-conditioner classes
 * extend AIRCONDITIONER, and the rest stand alone.
 */
package com.ge.comfort;

public class ERD {

    public static class COMMON {
    }

    public static class DISHWASHER {
    }

    public static class AIRCONDITIONER {
    }

    public static class PORTABLE_AIR_CONDITIONER extends AIRCONDITIONER {
    }

    public static class SPLIT_AIR_CONDITIONER extends AIRCONDITIONER {
    }

    public static class GEOSPRING {

    }

    public static final class HOUSEHOLD_WATER_SOFTENER {
    }

    public static final class POE_WATER_FILTER {
    }
}
