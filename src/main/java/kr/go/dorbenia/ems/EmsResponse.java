package kr.go.dorbenia.ems;

/**
 * What send returns: whether the mail was accepted, and the code that says why.
 */
public class EmsResponse {

	private boolean success;
	private String state;

	public EmsResponse(boolean success, String state) {
		this.success = success;
		this.state = state;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getState() {
		return state;
	}
}
