/*
 * Checked exception with a message, thrown when send receives a null request.
 */
package kr.go.dorbenia.ems.exception;

public class EmsRequestNullException  extends Exception {
	private static final long serialVersionUID = 1L;

	public EmsRequestNullException(String message) {
		super(message);
	}
}
