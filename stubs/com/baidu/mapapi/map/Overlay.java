// Stand-in for the Baidu map SDK: something drawn on a map, kept in the map's overlay list.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
