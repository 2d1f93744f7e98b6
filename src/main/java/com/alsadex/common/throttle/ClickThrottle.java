/*
 * Process-wide state machine in which registerTap returns true only for a tap that follows a
 * handled one. A tap in NORMAL moves to UP. beginHandling moves UP to HANDLING and arms a 2000 ms
 * timer back to NORMAL. A tap in HANDLING returns true and resets to NORMAL.
 */
package com.alsadex.common.throttle;

import logging.core.Logger;

import java.util.Timer;
import java.util.TimerTask;

/***
 * Limits the number of click that can happen.
 */
public class ClickThrottle {
    private static ClickThrottle instance;

    public static ClickThrottle getInstance() {
        if (instance == null) {
            synchronized (Logger.class) {
                if (instance == null) {
                    instance = new ClickThrottle();
                }
            }
        }
        return instance;
    }

    private ClickThrottle(){}

    public enum ThrottleState {STATE_NORMAL, STATE_UP, STATE_HANDLING};

    private ThrottleState state = ThrottleState.STATE_NORMAL;

    /**
     * This first task is never scheduled; it only gives the first cancel a target.
     */
    private TimerTask resetTask = new TimerTask() {
        @Override
        public void run() {
            state = ThrottleState.STATE_NORMAL;
        }
    };

    private Timer timer = new Timer();

    public synchronized void beginHandling() {
        if (state == ThrottleState.STATE_UP) {
            state = ThrottleState.STATE_HANDLING;

            // Anyway, cancel the timer that resets the state.
            // Won't cancel it if already running.
            resetTask.cancel();
            timer.purge();

            // A fresh task is needed because a cancelled TimerTask cannot be scheduled again.
            resetTask = new TimerTask() {
                @Override
                public void run() {
                    state = ThrottleState.STATE_NORMAL;
                }
            };
            timer.schedule(resetTask, 2000);
        }
    }

    public synchronized boolean registerTap() {
        if (state == ThrottleState.STATE_NORMAL) {
            state = ThrottleState.STATE_UP;
            return false;
        } else if (state == ThrottleState.STATE_HANDLING) {
            state = ThrottleState.STATE_NORMAL;
            resetTask.cancel();
            return true;
        }

        return false;
    }
}
