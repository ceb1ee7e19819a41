/*
 * Plain holder of one car park record, filled field by field through its setters and read back
 * through getters that return the text unchanged. No field is typed, converted or checked here, so
 * counts, coordinates and flags are all strings that callers must parse themselves. The only
 * computed value is getImg_num, which parses real_pic as a JSON array on each call.
 */
package com.zenbefen.android.factory.bean;

import org.json.JSONArray;

import java.io.Serializable;
import java.util.Map;

/**
 * One car park, district entry or announcement of the car park module, as CarParkJsonUtil reads it
 * from the server; every value is kept as the text the server sent. It travels in a Bundle as the
 * extra info of a map marker, hence Serializable. The parser never fills brief or shareMap, so
 * their getters give null; the number of pictures is counted from real_pic.
 */
public class CarParkBean implements Serializable {

    /**
     * Fixed, so a bean written into a Bundle still reads back after compatible class changes such
     * as added fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field starts null and stays null until its setter runs; nothing here supplies defaults
     * or checks values.
     */
    private String dataId;
    private String currentNum;
    private String stationId;
    private String address;
    /**
     * Several coordinate pairs are kept side by side: stationX/stationY,
     * baidu_latitude/baidu_longitude, latitude/longitude and GPS_x/GPS_y. The class does not
     * convert between them, and of these only GPS_x and GPS_y have getters.
     */
    private String stationX;
    private String stationY;
    private String baidu_latitude;
    private String baidu_longitude;
    /**
     * parkNum, currentNum and the space counts further down are text, so an empty or non-numeric
     * value must be handled wherever they are parsed.
     */
    private String parkNum;
    /**
     * distance and distance_format are set separately; neither is derived from the other here.
     */
    private String distance;
    private String station;
    private String stationNum;
    private String stationName;
    private String regionName;
    private String districtId;
    private String carparkName;
    private String districtName;
    private String content;
    private String name;
    private String create_time;
    private String update_time;
    private String title;
    private String latitude;
    private String longitude;
    private String company_id;
    private String description;
    private String image_currentNum;
    private String image_parkNum;
    private String price_text;
    /**
     * Expected to hold JSON array text; getImg_num parses it on demand.
     */
    private String real_pic;
    private String type_id;
    private String business_time;
    private String main_device;
    private String tel;
    private String carpark_num;
    private String GPS_x;
    private String GPS_y;
    private String distance_format;
    /**
     * Held as text rather than a boolean, so it must be compared as a string.
     */
    private String is_business;
    private String station_icon;
    private String start_time;
    private String end_time;
    private String empty_space;
    private String parking_space;
    private String charge_unit;
    private String charge_unit_name;
    private String brief;
    /**
     * Because this field holds a Map, a bean carrying one serializes only if that map's own class
     * is serializable. No setter exists for it or for brief.
     */
    private Map<String, String> shareMap;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setCurrentNum(String currentNum) {
        this.currentNum = currentNum;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStationX(String stationX) {
        this.stationX = stationX;
    }

    public void setStationY(String stationY) {
        this.stationY = stationY;
    }

    public void setBaidu_latitude(String baidu_latitude) {
        this.baidu_latitude = baidu_latitude;
    }

    public void setBaidu_longitude(String baidu_longitude) {
        this.baidu_longitude = baidu_longitude;
    }

    public void setParkNum(String parkNum) {
        this.parkNum = parkNum;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public void setStationNum(String stationNum) {
        this.stationNum = stationNum;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getCarparkName() {
        return carparkName;
    }

    public void setCarparkName(String carparkName) {
        this.carparkName = carparkName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage_currentNum(String image_currentNum) {
        this.image_currentNum = image_currentNum;
    }

    public void setImage_parkNum(String image_parkNum) {
        this.image_parkNum = image_parkNum;
    }

    /**
     * Returned exactly as set; no currency or unit formatting is applied here.
     */
    public String getPrice_text() {
        return price_text;
    }

    public void setPrice_text(String price_text) {
        this.price_text = price_text;
    }

    public String getReal_pic() {
        return real_pic;
    }

    public void setReal_pic(String real_pic) {
        this.real_pic = real_pic;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getBusiness_time() {
        return business_time;
    }

    public void setBusiness_time(String business_time) {
        this.business_time = business_time;
    }

    public String getMain_device() {
        return main_device;
    }

    public void setMain_device(String main_device) {
        this.main_device = main_device;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCarpark_num() {
        return carpark_num;
    }

    public void setCarpark_num(String carpark_num) {
        this.carpark_num = carpark_num;
    }

    public String getGPS_x() {
        return GPS_x;
    }

    public void setGPS_x(String GPS_x) {
        this.GPS_x = GPS_x;
    }

    public String getGPS_y() {
        return GPS_y;
    }

    public void setGPS_y(String GPS_y) {
        this.GPS_y = GPS_y;
    }

    public String getDistance_format() {
        return distance_format;
    }

    public void setDistance_format(String distance_format) {
        this.distance_format = distance_format;
    }

    public String getIs_business() {
        return is_business;
    }

    public void setIs_business(String is_business) {
        this.is_business = is_business;
    }

    public String getStation_icon() {
        return station_icon;
    }

    public void setStation_icon(String station_icon) {
        this.station_icon = station_icon;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    /**
     * Text, not a number: comparing empty_space with parking_space needs both parsed first.
     */
    public String getEmpty_space() {
        return empty_space;
    }

    public void setEmpty_space(String empty_space) {
        this.empty_space = empty_space;
    }

    public String getParking_space() {
        return parking_space;
    }

    public void setParking_space(String parking_space) {
        this.parking_space = parking_space;
    }

    public void setCharge_unit(String charge_unit) {
        this.charge_unit = charge_unit;
    }

    public void setCharge_unit_name(String charge_unit_name) {
        this.charge_unit_name = charge_unit_name;
    }

    public String getBrief() {
        return brief;
    }

    /** The number of the car park's real pictures. */
    public String getImg_num() {
        // Parses real_pic anew on each call and counts its elements: "[\"a.jpg\",\"b.jpg\"]" gives
        // "2" and "[]" gives "0".
        try {
            return String.valueOf(new JSONArray(real_pic).length());
        } catch (Exception e) {
            // Null, empty or non-array text such as "{}" fails to parse and gives the empty
            // string, which differs from the "0" of an empty array.
            return "";
        }
    }

    public Map<String, String> getShareMap() {
        return shareMap;
    }
}
