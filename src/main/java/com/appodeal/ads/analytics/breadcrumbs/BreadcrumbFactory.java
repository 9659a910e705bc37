/*
 * Builds a BreadcrumbImpl from zero or more Service values.
 */
package com.appodeal.ads.analytics.breadcrumbs;

import com.appodeal.ads.modules.common.internal.service.Service;

public interface BreadcrumbFactory {

    BreadcrumbImpl create(Service... services);
}
