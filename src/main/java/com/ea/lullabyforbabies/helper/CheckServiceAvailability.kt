/*
 * Chooses which vendor's mobile services to use by checking Google Play services first, then
 * Huawei Mobile Services, and callers share one instance.
 */
package com.ea.lullabyforbabies.helper

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.huawei.hms.api.HuaweiApiAvailability

class CheckServiceAvailability {
    /**
     * Google wins whenever it reports SUCCESS, because it is checked first; with neither
     * available, the result also falls back to GOOGLE_SERVICES.
     */
    fun getAvailableService(context: Context): DistributeType {
        return if (GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context)
            == ConnectionResult.SUCCESS
        ) { // Google Play services are available
            DistributeType.GOOGLE_SERVICES
        } else if (HuaweiApiAvailability.getInstance()
                .isHuaweiMobileServicesAvailable(context)
            == 0
        ) { // HMS is available
            DistributeType.HUAWEI_SERVICES
        } else DistributeType.GOOGLE_SERVICES
    }

    companion object {
        val shared = CheckServiceAvailability()
    }
}
