package com.baidu.searchbox.location;

/**
 * A device location: longitude x and latitude y in the coordinate system coordType, the text form
 * "x_y_coordType" in coordinate, and the address parts found for it.
 */
public class LocationInfo {

    public double x;
    public double y;
    public String coordType = "wgs84";
    public String coordinate = "";
    public String cityCode = "";
    public String city = "";
    public String district = "";
    public String street = "";
    public String address = "";
    /** The provider that gave the fix, e.g. "network" or "gps". */
    public String type = "";
    public long time;
}
