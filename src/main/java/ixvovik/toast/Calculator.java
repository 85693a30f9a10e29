/*
 * Parses by recursive descent: sum, product and factor each handle one precedence level and all
 * advance the shared position index. This makes * and / bind tighter than + and -, and each loop
 * folds left to right. A result counts only if the whole string was consumed. A leftover character
 * gives NaN, and so does a NumberFormatException, whether the parser throws it or
 * Double.parseDouble does.
 */
package ixvovik.toast;

/**
 * Evaluates an arithmetic expression: + - * /, parentheses and decimal numbers, with the usual
 * precedence. Whatever is not such an expression gives NaN.
 */
class Calculator {
    private final String expression;
    private int position;

    private Calculator(String expression) {
        // Spaces are removed up front, so "1 + 2" parses like "1+2". A null expression throws
        // NullPointerException here, which conversion does not catch.
        this.expression = expression.replace(" ", "");
    }

    public static double conversion(String expression) {
        Calculator calculator = new Calculator(expression);
        try {
            double result = calculator.sum();
            // A parse that stops early, as at the ')' of "1+2)", leaves position short of the
            // length and gives NaN.
            return calculator.position == calculator.expression.length() ? result : Double.NaN;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    // sum := product (('+' | '-') product)*
    private double sum() {
        double result = product();
        while (position < expression.length()) {
            char operator = expression.charAt(position);
            if (operator != '+' && operator != '-') break;
            position++;
            // Each turn applies the operator to the running result, so "8-4-3" is (8-4)-3 = 1.
            result = operator == '+' ? result + product() : result - product();
        }
        return result;
    }

    // product := factor (('*' | '/') factor)*
    private double product() {
        double result = factor();
        while (position < expression.length()) {
            char operator = expression.charAt(position);
            if (operator != '*' && operator != '/') break;
            position++;
            result = operator == '*' ? result * factor() : result / factor();
        }
        return result;
    }

    // factor := '-' factor | '(' sum ')' | number
    private double factor() {
        if (position < expression.length() && expression.charAt(position) == '-') {
            position++;
            // Minus recurses on itself, so "--2" is 2 and "-(1+2)" is -3.
            return -factor();
        }
        if (position < expression.length() && expression.charAt(position) == '(') {
            position++;
            double result = sum();
            if (position >= expression.length() || expression.charAt(position) != ')') {
                throw new NumberFormatException("missing )");
            }
            position++;
            return result;
        }
        int start = position;
        while (position < expression.length()
                && (Character.isDigit(expression.charAt(position)) || expression.charAt(position) == '.')) {
            position++;
        }
        // An empty run, as at the end of "1+", or a run like "1..2" makes parseDouble throw, which
        // conversion maps to NaN.
        return Double.parseDouble(expression.substring(start, position));
    }
}
