/*
 * Stand-in for the Baidu location SDK's BDLocation, which cannot be had here: the fix handed to a
 * location listener. The app's listeners read Variable.LAT/LNG instead, so it carries nothing.
 */
package com.baidu.location;

public class BDLocation {
}
