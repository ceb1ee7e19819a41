/*
 * Stand-in for the Baidu map SDK's MapPoi, which cannot be had here: a point of interest on the
 * map. The stand-in map shows no points of interest, so it carries nothing.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
