// Stand-in for the AMap search SDK's WalkRouteResult: the walk-route answer type (the app only plans driving routes).
package com.amap.api.services.route;

public class WalkRouteResult {
}
