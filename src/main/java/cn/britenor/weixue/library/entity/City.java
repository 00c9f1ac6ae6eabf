/*
 * Pairs a city name with an int city ID through plain getters and setters, checking neither value.
 */
package cn.britenor.weixue.library.entity;

public class City {
    private String cityName;
    private int cityID;
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public int getCityID() { return cityID; }
    public void setCityID(int cityID) { this.cityID = cityID; }
}
