/*
 * Names the mobile services vendor chosen by CheckServiceAvailability.
 */
package com.ea.lullabyforbabies.helper

enum class DistributeType {
    GOOGLE_SERVICES,
    HUAWEI_SERVICES;
}
