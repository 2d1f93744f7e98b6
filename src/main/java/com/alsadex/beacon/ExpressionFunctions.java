/*
 * Replaces the function calls in a trigger expression, such as beacon(KEY), countLT(3),
 * interval(60) or dateBetween(a,b), with T or F. Each call is computed by an ExpressionContext. A
 * static block registers every function in a name map and builds one alternation regex from all
 * their names. evaluate repeatedly finds a call, runs the matching function on the text between
 * its parentheses, and splices the result back into the string. The output holds only the boolean
 * logic that BooleanExpression parses.
 */
package com.alsadex.beacon;

import android.text.TextUtils;

import com.alsadex.utils.Preconditions;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionFunctions {

    interface ExpressionFunction  {
        String getName();
        boolean evaluate(String value, ExpressionContext context);
    }

    /**
     * Set by register: one regex of the form name\(.*?\) for each function, joined with |.
     */
    private static Pattern pattern = null;
    private static final Map<String, ExpressionFunction> functions = new HashMap<>();

    static final ExpressionFunction intervalFunction = new ExpressionFunction() {
        @Override
        public String getName() {
            return "interval";
        }

        @Override
        public boolean evaluate(String value, ExpressionContext context) {
            // The argument is a whole number of seconds; text that is not a number throws
            // NumberFormatException.
            return context.hasIntervalPassed(Integer.parseInt(value));
        }
    };

    static final ExpressionFunction countLTFunction = new ExpressionFunction() {
        @Override
        public String getName() {
            return "countLT";
        }

        @Override
        public boolean evaluate(String value, ExpressionContext context) {
            // The countLT, countLE, countGT, countGE and countE functions each parse an integer
            // and compare it with the trigger's stored count, as less than, at most, greater than,
            // at least and equal.
            return context.countLessThan(Integer.parseInt(value));
        }
    };

    static final ExpressionFunction countLEFunction = new ExpressionFunction() {
        @Override
        public String getName() {
            return "countLE";
        }

        @Override
        public boolean evaluate(String value, ExpressionContext context) {
            return context.countAtMost(Integer.parseInt(value));
        }
    };

    static final ExpressionFunction countGTFunction = new ExpressionFunction() {
        @Override
        public String getName() {
            return "countGT";
        }

        @Override
        public boolean evaluate(String value, ExpressionContext context) {
            return context.countGreaterThan(Integer.parseInt(value));
        }
    };

    static final ExpressionFunction countGEFunction = new ExpressionFunction() {
        @Override
        public String getName() {
            return "countGE";
        }

        @Override
        public boolean evaluate(String value, ExpressionContext context) {
            return context.countAtLeast(Integer.parseInt(value));
        }
    };

    static final ExpressionFunction countEFunction = new ExpressionFunction() {
        @Override
        public String getName() {
            return "countE";
        }

        @Override
        public boolean evaluate(String value, ExpressionContext context) {
            return context.countEquals(Integer.parseInt(value));
        }
    };

    static final ExpressionFunction beaconFunction = new ExpressionFunction() {
        @Override
        public String getName() {
            return "beacon";
        }

        @Override
        public boolean evaluate(String beaconId, ExpressionContext context) {
            // The argument is matched against BeaconKeys.toKey output, for example ABC_1_2.
            Preconditions.checkArgument(!TextUtils.isEmpty(beaconId), "Beacon ID null or empty");
            return context.isBeaconSeen(beaconId);
        }
    };

    static final ExpressionFunction dateBetweenFunction = new ExpressionFunction() {
        @Override
        public String getName() {
            return "dateBetween";
        }

        @Override
        public boolean evaluate(String arg, ExpressionContext context) {
            Preconditions.checkArgument(!TextUtils.isEmpty(arg), "Dates are null or empty");
            // The argument must be exactly two comma-separated longs with start < end, for example
            // "1000,2000". TriggerContext compares them with the current time in milliseconds.
            String[] dates = TextUtils.split(arg, ",");
            Preconditions.checkArgument(dates.length == 2 && !TextUtils.isEmpty(dates[0]) && !TextUtils.isEmpty(dates[1]), "Invalid dates: " + arg);
            long start = Long.parseLong(dates[0]);
            long end = Long.parseLong(dates[1]);

            Preconditions.checkArgument(start < end, "param1 must be < param2");

            return context.isNowBetween(start, end);
        }
    };

    static {
        // This block must stay below the function fields: static initialisers run in text order,
        // so earlier the fields would still be null.
        register(beaconFunction, intervalFunction, countEFunction, countGEFunction, countGTFunction, countLTFunction, countLEFunction, dateBetweenFunction);
    }

    /**
     * Replaces every function call such as name(args) in the expression by "T" or "F".
     */
    public static String evaluate(String value, ExpressionContext context) {
        if (value == null) {
            return null;
        }

        // Whitespace is stripped again because this method is public and can be called without
        // BeaconExpressionEvaluator's normalisation.
        value = value.replaceAll("\\s+", "");
        Matcher matcher = pattern.matcher(value);
        // Each replacement shortens or shifts the string, so the matcher is rebuilt on the new
        // text. A replaced call no longer matches, so the loop ends once no calls are left.
        while (matcher.find()) {
            String function = value.substring(matcher.start(), matcher.end());
            String functionName = function.substring(0, function.indexOf('('));

            ExpressionFunction expressionFunction = functions.get(functionName);

            if (expressionFunction == null) {
                throw new IllegalArgumentException(String.format("Cannot find function '%s' in String '%s'", functionName, function));
            }
            // The lazy match stops at the first ')', so an argument cannot itself contain ')'. In
            // "beacon(ABC_1_2)&countLT(3)" the first pass passes "ABC_1_2" to beacon and leaves
            // "T&countLT(3)".
            String functionValue = function.substring(function.indexOf('(')+1, function.length()-1);

            boolean result = expressionFunction.evaluate(functionValue, context);
            String beaconValue = result ? "T" : "F";

            value = value.substring(0, matcher.start()) + beaconValue + value.substring(matcher.end());
            matcher = pattern.matcher(value);
        }

        return value;
    }

    private static void register(ExpressionFunction... expressionFunctions) {
        StringBuilder patternBuilder = new StringBuilder();
        for (ExpressionFunction expressionFunction : expressionFunctions) {
            functions.put(expressionFunction.getName(), expressionFunction);
            patternBuilder.append(expressionFunction.getName()).append("\\(.*?\\)|");
        }
        if (patternBuilder.length() > 0){
            // Drops the trailing | so the last alternative is not an empty branch that would match
            // everywhere.
            patternBuilder.deleteCharAt(patternBuilder.length()-1);
        }
        pattern = Pattern.compile(patternBuilder.toString());
    }

    public interface ExpressionContext {
        public boolean hasIntervalPassed(int seconds);

        public boolean countEquals(int value);

        public boolean countLessThan(int value);

        public boolean countGreaterThan(int value);

        public boolean countAtLeast(int value);

        public boolean countAtMost(int value);

        public boolean isBeaconSeen(String beaconId);

        public boolean isNowBetween(long min, long max);
    }
}
