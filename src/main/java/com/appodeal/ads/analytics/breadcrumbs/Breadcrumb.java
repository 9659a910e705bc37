/*
 * Names a breadcrumb by its key and carries its parameters as a map.
 */
package com.appodeal.ads.analytics.breadcrumbs;

import java.util.Map;

public interface Breadcrumb {

    String getKey();

    Map getParams();
}
