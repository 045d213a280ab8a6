// Stand-in for the Baidu map SDK: the answer to a walking route search (the stand-in never makes one).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {

    WalkingRouteResult(ERRORNO error) {
        super(error);
    }
}
