// Stand-in for the Baidu map SDK: the answer to a transit route search (the stand-in never makes one).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {

    TransitRouteResult(ERRORNO error) {
        super(error);
    }
}
