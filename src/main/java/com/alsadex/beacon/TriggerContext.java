/*
 * Answers the questions ExpressionFunctions asks while evaluating one trigger against one ranged
 * batch of beacons. It reads the trigger's stored count and last-trigger time, and treats missing
 * values as zero.
 */
package com.alsadex.beacon;

import com.alsadex.models.BeaconTrigger;
import com.alsadex.utils.NumberUtils;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;

public class TriggerContext implements ExpressionFunctions.ExpressionContext {
    private BeaconTrigger trigger;
    private Collection<Beacon> beacons;

    public TriggerContext(BeaconTrigger trigger, Collection<Beacon> beacons) {
        this.trigger = trigger;
        this.beacons = beacons;
    }

    @Override
    public boolean isBeaconSeen(String beaconId){
        for(Beacon beacon : beacons){
            // Exact, case-sensitive match against the upper-cased key, so ids in expressions must
            // be written in upper case.
            if (beaconId.equals(BeaconKeys.toKey(beacon))){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasIntervalPassed(int interval) {
        long currentTime = System.currentTimeMillis();
        long lastTriggerTime = NumberUtils.longOrZero(trigger.getLastTriggerTimestamp());
        // A trigger that has never fired counts as fired at time zero, so it passes. Otherwise,
        // with interval 60 and a last trigger at t ms, this holds only once now is greater than t
        // + 60000.
        return currentTime - lastTriggerTime - TimeUnit.SECONDS.toMillis(interval) > 0;
    }

    @Override
    public boolean countEquals(int expectedValue) {
        return NumberUtils.intOrZero(trigger.getCurrentCount()) == expectedValue;
    }

    @Override
    public boolean countAtLeast(int expectedValue) {
        return NumberUtils.intOrZero(trigger.getCurrentCount()) >= expectedValue;
    }

    @Override
    public boolean countGreaterThan(int expectedValue) {
        return NumberUtils.intOrZero(trigger.getCurrentCount()) > expectedValue;
    }

    @Override
    public boolean countAtMost(int expectedValue) {
        return NumberUtils.intOrZero(trigger.getCurrentCount()) <= expectedValue;
    }

    @Override
    public boolean countLessThan(int expectedValue) {
        return NumberUtils.intOrZero(trigger.getCurrentCount()) < expectedValue;
    }

    @Override
    public boolean isNowBetween(long min, long max) {
        long currentTime = System.currentTimeMillis();
        // Both bounds are exclusive: the check is true only for min < now < max, in epoch
        // milliseconds.
        return currentTime - min > 0 && max - currentTime > 0;
    }
}
