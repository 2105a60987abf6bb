/*
 * Carries one mail's sender, recipient, subject, body, category and reserve time as plain strings,
 * with a getter and setter for each and no checks of its own, so any field may be left null or
 * empty.
 */
package kr.go.dorbenia.ems;

/**
 * One mail request, filled by the callers of EmsClient.send and read by its checks.
 */
public class EmsRequest {

	private String from;
	private String to;
	private String subject;
	private String content;
	private String category;
	/**
	 * The tests pass this as fourteen digits such as 20261224093000, or null when the mail has no
	 * reservation.
	 */
	private String reserveTime;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getReserveTime() {
		return reserveTime;
	}

	public void setReserveTime(String reserveTime) {
		this.reserveTime = reserveTime;
	}
}
