// Stand-in for Huawei's HMS Core SDK (com.huawei.hms.api), which no registry here serves: just what
// CheckServiceAvailability calls. It finds HMS Core by its package on the phone.
package com.huawei.hms.api

import android.content.Context
import android.content.pm.PackageManager

class HuaweiApiAvailability private constructor() {

    /**
     * 0 when HMS Core (com.huawei.hwid) is installed, SERVICE_MISSING otherwise.
     */
    fun isHuaweiMobileServicesAvailable(context: Context): Int {
        return try {
            context.packageManager.getPackageInfo("com.huawei.hwid", 0)
            0
        } catch (e: PackageManager.NameNotFoundException) {
            SERVICE_MISSING
        }
    }

    companion object {
        const val SERVICE_MISSING = 1
        private val instance = HuaweiApiAvailability()

        @JvmStatic
        fun getInstance() = instance
    }
}
