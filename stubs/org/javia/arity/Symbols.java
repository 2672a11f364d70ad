/*
 * Stand-in for the arity library's Symbols (not served by Maven Central). eval hands the work
 * to exp4j, for the syntax the calculator types: + - * / ^, unary minus, parentheses, postfix
 * ! and %, the root sign, pi and e, sin cos tan asin acos atan (radians), sind cosd tand asind
 * acosd atand (degrees), ln, log2 and log10.
 */
package org.javia.arity;

import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.function.Function;
import net.objecthunter.exp4j.operator.Operator;

public class Symbols {

	private static final Function[] FUNCTIONS = {
		new Function("sind") { public double apply(double... a) { return Math.sin(Math.toRadians(a[0])); } },
		new Function("cosd") { public double apply(double... a) { return Math.cos(Math.toRadians(a[0])); } },
		new Function("tand") { public double apply(double... a) { return Math.tan(Math.toRadians(a[0])); } },
		new Function("asind") { public double apply(double... a) { return Math.toDegrees(Math.asin(a[0])); } },
		new Function("acosd") { public double apply(double... a) { return Math.toDegrees(Math.acos(a[0])); } },
		new Function("atand") { public double apply(double... a) { return Math.toDegrees(Math.atan(a[0])); } },
		new Function("ln") { public double apply(double... a) { return Math.log(a[0]); } },
	};

	private static final Operator[] OPERATORS = {
		new Operator("!", 1, true, Operator.PRECEDENCE_POWER + 1) {
			public double apply(double... a) {
				if (a[0] < 0 || a[0] != Math.rint(a[0]))
					throw new IllegalArgumentException("factorial of " + a[0]);
				double f = 1;
				for (int i = 2; i <= a[0]; i++)
					f *= i;
				return f;
			}
		},
		// Division by zero gives an infinite value rather than an error.
		new Operator("/", 2, true, Operator.PRECEDENCE_DIVISION) {
			public double apply(double... a) { return a[0] / a[1]; }
		},
		new Operator("%", 1, true, Operator.PRECEDENCE_POWER + 1) {
			public double apply(double... a) { return a[0] / 100; }
		},
	};

	public double eval(String expression) throws SyntaxException {
		try {
			return new ExpressionBuilder(expression.replace("\u221A", "sqrt"))
					.functions(FUNCTIONS).operator(OPERATORS).build().evaluate();
		} catch (RuntimeException e) {
			throw new SyntaxException(expression, e);
		}
	}
}
