/*
 * Checked exception with a message, thrown by RestCall on non-200 replies.
 */
package kr.go.dorbenia.ems.exception;

public class ApiFailException extends Exception {
	private static final long serialVersionUID = 1L;

	public ApiFailException(String message) { 
		super(message); 
	}
}
