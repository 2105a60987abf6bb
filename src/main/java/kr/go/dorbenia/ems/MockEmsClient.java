/*
 * Validates a mail request the same way as SmesEmsClient, then writes its fields to a text file
 * under a fixed local folder instead of calling any service. The shorter send overloads each fill
 * one missing argument and delegate down to send(EmsRequest): first the default category, then the
 * default sender, then the current time as reserve time. send(EmsRequest) returns a failure code
 * for the first invalid field. Otherwise it returns a success response with an empty state. Only a
 * null request throws.
 */
package kr.go.dorbenia.ems;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kr.go.dorbenia.ems.exception.EmsRequestNullException;

import org.apache.commons.lang3.StringUtils;

public class MockEmsClient implements EmsClient {

	private String linkName;
	private String targetUrl;
	/**
	 * defaultFrom and defaultCategory are passed by the shorter overloads, and send(EmsRequest)
	 * also uses them to fill a blank sender or category.
	 */
	private String defaultFrom;
	private String defaultCategory;

	public MockEmsClient() {
	}

	public MockEmsClient(String linkName, String targetUrl) {
		this(linkName, targetUrl, null);
	}

	public MockEmsClient(String linkName, String targetUrl, String defaultFrom) {
		this(linkName, targetUrl, defaultFrom, null);
	}

	public MockEmsClient(String linkName, String targetUrl, String defaultFrom, String defaultCategory) {
		this.linkName = linkName;
		this.targetUrl = targetUrl;
		this.defaultFrom = defaultFrom;
		this.defaultCategory = defaultCategory;
	}

	@Override
	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	@Override
	public EmsResponse send(String to, String subject, String content) throws Exception {
		return this.send(to, subject, content, defaultCategory);
	}

	@Override
	public EmsResponse send(String to, String subject, String content, String category) throws Exception {
		return this.send(defaultFrom, to, subject, content, category);
	}

	@Override
	public EmsResponse send(String from, String to, String subject, String content, String category) throws Exception {
		// Stamps the current local time as a 14-digit yyyyMMddHHmmss reserve time, so a request
		// coming through this overload never has a blank reserve time and always passes the
		// reserve-time pattern check.
		Date date = Calendar.getInstance().getTime();
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String reserveTime = dateFormat.format(date);
		return this.send(from, to, subject, content, category, reserveTime);
	}

	@Override
	public EmsResponse send(String from, String to, String subject, String content, String category,
			String reserveTime) throws Exception {
		EmsRequest req = new EmsRequest();
		req.setFrom(from);
		req.setTo(to);
		req.setSubject(subject);
		req.setContent(content);
		req.setCategory(category);
		req.setReserveTime(reserveTime);
		return send(req);
	}

	@Override
	public EmsResponse send(EmsRequest request) throws Exception {
		String state = null;

		// Checks run in a fixed order, and the first failure returns its code without writing
		// anything: content, subject, sender, sender format, recipient, recipient format, reserve
		// time, then category.
		if (request == null) {
			// Only a null request is an exception; every other invalid input comes back as a
			// failed EmsResponse.
			throw new EmsRequestNullException("EmsRequest is NULL!!");
		} else {
			String content = request.getContent();
			if (StringUtils.isBlank(content)) {
				return new EmsResponse(false, "CONTENT_EMPTY");
			}

			String subject = request.getSubject();
			if (StringUtils.isBlank(subject)) {
				return new EmsResponse(false, "SUBJECT_EMPTY");
			}

			String from = request.getFrom();
			if (StringUtils.isBlank(from)) {
				from = this.defaultFrom; // 기본 발신 주소 사용
				if (StringUtils.isBlank(from)) {
					return new EmsResponse(false, "FROM_MAIL_EMPTY");
				}
			}
			String regExp = "^[0-9a-zA-Z]([-_.]?[0-9a-zA-Z])*@[0-9a-zA-Z]([-_.]?[0-9a-zA-Z])*\\.[a-zA-Z]{2,3}$";
			if (!from.matches(regExp)) {
				return new EmsResponse(false, "FROM NOT_EMAIL");
			}

			String to = request.getTo();
			if (StringUtils.isBlank(to)) {
				return new EmsResponse(false, "TO_MAIL_EMPTY");
			}
			if (!to.matches(regExp)) {
				return new EmsResponse(false, "TO_NOT_EMAIL");
			}

			String reserveTime = request.getReserveTime();
			if (!StringUtils.isBlank(reserveTime)) {
				// Only exactly 14 digits yyyyMMddHHmmss are accepted, with year 1970–2099, month
				// 01–12, day 01–31, hour 00–23 and minute and second 00–59. The day is not checked
				// against the month's length, and a blank value skips this check.
				regExp = "^(19[7-9][0-9]|20\\d{2})(0[1-9]|1[0-2])(0[1-9]|[1-2][0-9]|3[0-1])(0[0-9]|1[0-9]|2[0-3])([0-5][0-9])([0-5][0-9])$";
				if (!reserveTime.matches(regExp)) {
					return new EmsResponse(false, "RESERVE_TIME_ERROR");
				}
			}

			String sendType = "";
			if (StringUtils.isBlank(reserveTime)) {
				sendType = "D"; // 즉시
			} else {
				sendType = "R"; // 예약
			}

			String category = request.getCategory();
			if (StringUtils.isBlank(category)) {
				category = this.defaultCategory;
				if (StringUtils.isBlank(category)) {
					return new EmsResponse(false, "CATEGORY_EMPTY");
				}
			}

			// Only this one folder level is created; if it cannot be created, the FileWriter below
			// throws and the exception propagates to the caller.
			String filePath = "c:\\mockemsresults";
			File folder = new File(filePath);
			if (!folder.exists()) {
				folder.mkdir();
			}

			// The file is named after reserveTime plus .txt. Two sends stamped in the same second
			// share a name, and FileWriter truncates, so the later one replaces the earlier.
			// A request without reserveTime is named after the current time.
			String fileTime = StringUtils.isBlank(reserveTime) ? new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) : reserveTime;
			File file = new File(filePath + File.separator + fileTime + ".txt");
			// FileWriter uses the platform default charset; closing the PrintWriter flushes the
			// text and closes the FileWriter too.
			FileWriter fileWriter = new FileWriter(file);
			PrintWriter printWriter = new PrintWriter(fileWriter);

			// Every field after the first starts with an extra newline, so a blank line separates
			// fields in the file.
			printWriter.println("from : " + from);
			printWriter.println("\nto : " + to);
			printWriter.println("\nsubject : " + subject);
			printWriter.println("\ncontent : " + content);
			printWriter.println("\ncategory : " + category);
			printWriter.println("\nreserveTile : " + reserveTime);

			printWriter.close();

			// Success carries an empty state string here, whereas SmesEmsClient returns the state
			// sent back by the service.
			state = "";
		}

		return new EmsResponse(true, state);
	}

}
