/*
 * Fixed string keys for car park data: one column key and four request names, all public static
 * final constants.
 */
package com.zenbefen.android.factory.constants;

public class CarParkApi {

    public static final String CARPARK_COLUMN = "carpark_column";
    public static final String GET_CARPARK = "get_carpark";
    public static final String GET_CARPARK_BY_DISTRICT = "get_carpark_by_district";
    public static final String GET_ANNOUNCEMENT = "get_announcement";
    public static final String GET_CARPARK_TYPE = "get_carpark_type";
}
