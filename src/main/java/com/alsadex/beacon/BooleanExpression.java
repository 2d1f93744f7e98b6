/*
 * Parses and evaluates a boolean string made only of T, F, &, |, and parentheses. parse converts
 * the infix text to postfix form with an operator stack, where & binds tighter than | and both
 * group to the left. evaluate then reduces that postfix list until one value remains; malformed
 * input throws IllegalArgumentException.
 */
package com.alsadex.beacon;

import android.text.TextUtils;

import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;

public class BooleanExpression {
    private String expression;
    /**
     * Postfix output of parse: Boolean values and operator strings in evaluation order.
     */
    private LinkedList<Object> operands;

    public BooleanExpression(String expression){
        if (TextUtils.isEmpty(expression) ) {
            throw new IllegalArgumentException("The operation cannot be null or empty");
        }

        this.expression = expression;
    }

    // Converts the infix expression into postfix order using an operator stack.
    private void parse() {
        // operands is filled with push, which adds at the front, so it is reversed at the end to
        // put it in left-to-right postfix order.
        operands = new LinkedList<>();
        Deque<String> stack = new LinkedList<>();

        for (char ch : expression.toCharArray()) {
            switch (ch) {
                case 'T':
                    operands.push(Boolean.TRUE);
                    break;
                case 'F':
                    operands.push(Boolean.FALSE);
                    break;
                case ')':
                    // On an empty stack peek returns null, so the loop is entered and an unmatched
                    // ')' fails.
                    while (!"(".equals(stack.peek())) {
                        if (stack.isEmpty()) {
                            fail();
                        }

                        operands.push(stack.pop());
                    }
                    stack.pop();
                    break;
                case '&':
                    // Only an & already on the stack is popped, which keeps & left-associative. A
                    // pending | stays below, because & binds tighter.
                    while (!stack.isEmpty() && stack.peek().equals("&")) {
                        operands.push(stack.pop());
                    }
                    stack.push("&");
                    break;
                case '|':
                    // An incoming | pops both | and &, so for "T|F&F" the & is applied first.
                    while (!stack.isEmpty() && (stack.peek().equals("|") || stack.peek().equals("&"))) {
                        operands.push(stack.pop());
                    }
                    stack.push("|");
                    break;
                case '(':
                    stack.push("(");
                    break;
                default:
                    // Any character other than T, F, &, |, and parentheses is rejected, including
                    // function text left over from a call that was not replaced.
                    throw new IllegalArgumentException(String.format("Found invalid character '%c'", ch));
            }
        }

        while (!stack.isEmpty()) {
            operands.push(stack.pop());
        }
        Collections.reverse(operands);
    }

    private void fail() {
        throw new IllegalArgumentException(String.format("Illegal operation %s", expression));
    }

    public boolean evaluate() {
        parse();
        // Empty output, for example from "()", is rejected.
        if (operands.size() < 1) {
            fail();
        }

        // Each pass takes the leftmost operator, applies it to the two values just before it, and
        // puts the result in their place. "T|F&F" gives [T,F,F,&,|]; F&F reduces it to [T,F,|],
        // then T|F gives true.
        while (operands.size() > 1) {
            int firstOperatorIndex = findFirstOperatorIndex();

            // The index is -1 when values remain but there is no operator, as with "TT". It is 0
            // or 1 when an operator lacks two preceding values.
            if (firstOperatorIndex < 2) {
                fail();
            }

            int operand1Index = firstOperatorIndex-2;
            int operand2Index = firstOperatorIndex-1;
            boolean result = applyOperator(
                    (Boolean) operands.get(operand1Index),
                    (Boolean) operands.get(operand2Index),
                    (String) operands.get(firstOperatorIndex));

            // Removal goes from the highest index down, so the earlier indices stay valid.
            operands.remove(firstOperatorIndex);
            operands.remove(operand2Index);
            operands.remove(operand1Index);
            operands.add(operand1Index, result);
        }

        return (boolean) operands.get(0);
    }

    private int findFirstOperatorIndex() {
        for (int i = 0; i < operands.size(); ++i) {
            if (operands.get(i) instanceof String) {
                return i;
            }
        }

        return -1;
    }

    private boolean applyOperator(boolean op1, boolean op2, String operator) {
        switch (operator.charAt(0)) {
            case '&':
                return op1 && op2;
            case '|':
                return op1 || op2;
            default:
                throw new IllegalArgumentException(String.format("Unknown operator %s", operator));
        }
    }
}
