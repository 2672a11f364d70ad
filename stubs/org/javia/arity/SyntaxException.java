/*
 * Stand-in for the arity library's SyntaxException (not served by Maven Central):
 * thrown by Symbols.eval for an expression that cannot be evaluated.
 */
package org.javia.arity;

public class SyntaxException extends Exception {
	public SyntaxException(String message, Throwable cause) {
		super(message, cause);
	}
}
