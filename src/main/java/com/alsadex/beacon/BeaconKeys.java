/*
 * Builds the upper-cased id1_id2_id3 key that identifies a beacon in trigger expressions.
 */
package com.alsadex.beacon;

import org.altbeacon.beacon.Beacon;

public class BeaconKeys {
    public static String toKey(Beacon beacon) {
        return (String.valueOf(beacon.getId1()) + '_' + String.valueOf(beacon.getId2()) + '_' + String.valueOf(beacon.getId3())).toUpperCase();
    }
}
