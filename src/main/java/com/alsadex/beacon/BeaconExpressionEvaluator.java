/*
 * Evaluates a trigger expression to true or false. It first normalises the text, then lets
 * ExpressionFunctions replace each function call with T or F, then parses the remaining logic with
 * BooleanExpression; null or empty input yields false.
 */
package com.alsadex.beacon;

import android.text.TextUtils;

import com.alsadex.beacon.ExpressionFunctions.ExpressionContext;

import logging.core.Logger;

public class BeaconExpressionEvaluator {
    public static boolean evaluate(String beaconExpression, ExpressionContext context) {
        if (beaconExpression != null) {
            beaconExpression = normalize(beaconExpression);
        }

        if (TextUtils.isEmpty(beaconExpression)) {
            Logger.debug("Impossible to evaluate a null or empty string");
            return false;
        }

        beaconExpression = ExpressionFunctions.evaluate(beaconExpression, context);

        return new BooleanExpression(beaconExpression).evaluate();
    }

    private static String normalize(String beaconExpression) {
        // Strips whitespace, reduces runs of && and || to single & and |, and writes true and
        // false as T and F. For example "beacon(X) && countLT(3)" becomes "beacon(X)&countLT(3)".
        return beaconExpression.replaceAll("\\s+", "")
                .replaceAll("&&+", "&")
                .replaceAll("\\|\\|+", "|")
                .replaceAll("true", "T")
                .replaceAll("false", "F")
                ;
    }
}
