package com.zalravia.universal;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric answers InetAddresses.isNumericAddress by resolving the name, so every host that resolves counts as an
 * IP literal (the OSS client then builds its requests for an IP endpoint). Here, as on a device, only a literal
 * IPv4 or IPv6 address is numeric.
 */
@Implements(InetAddresses.class)
public class NumericAddressShadow {
    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.contains(":") && address.matches("[0-9A-Fa-f:.]+");
    }
}
