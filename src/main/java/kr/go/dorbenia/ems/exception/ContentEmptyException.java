/*
 * Checked exception with only the implicit constructor, so it carries no message.
 */
package kr.go.dorbenia.ems.exception;

public class ContentEmptyException extends Exception {

    private static final long serialVersionUID = 1L;

}
