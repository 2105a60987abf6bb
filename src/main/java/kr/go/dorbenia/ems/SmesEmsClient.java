/*
 * Sends one email through an HTTP JSON API. The shorter send overloads fill blanks and delegate to
 * send(EmsRequest), which validates the fields, builds a {"data": {...}} message and posts it to
 * targetUrl through RestCall. Validation failures return a failed EmsResponse with a code, a null
 * request throws, and a non-200 HTTP reply throws ApiFailException. The reply's nested result
 * string decides success: only "SUCCESS" yields true. Link name, URL, default sender and default
 * category are instance fields, settable after construction and read by every call.
 */
package kr.go.dorbenia.ems;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.go.dorbenia.ems.exception.ApiFailException;
import kr.go.dorbenia.ems.exception.EmsRequestNullException;

import org.apache.commons.lang3.StringUtils;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class SmesEmsClient implements EmsClient {

	private String linkName;
	private String targetUrl;
	private String defaultFrom;
	private String defaultCategory;

	public SmesEmsClient() {
	}

	public SmesEmsClient(String linkName, String targetUrl) {
		this(linkName, targetUrl, null);
	}

	public SmesEmsClient(String linkName, String targetUrl, String defaultFrom) {
		this(linkName, targetUrl, defaultFrom, null);
	}

	public SmesEmsClient(String linkName, String targetUrl, String defaultFrom, String defaultCategory) {
		this.linkName = linkName;
		this.targetUrl = targetUrl;
		this.defaultFrom = defaultFrom;
		this.defaultCategory = defaultCategory;
	}

	public String getLinkName() {
		return linkName;
	}

	@Override
	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
	 * getFrom and setFrom act on the default sender that replaces a blank from address during
	 * validation.
	 */
	public String getFrom() {
		return defaultFrom;
	}

	public void setFrom(String from) {
		this.defaultFrom = from;
	}

	public String getCategory() {
		return defaultCategory;
	}

	public void setCategory(String category) {
		this.defaultCategory = category;
	}

	@Override
	public EmsResponse send(String to, String subject, String content) throws Exception {
		// Passes an empty category, which send(EmsRequest) treats as blank and replaces with
		// defaultCategory.
		return this.send(to, subject, content, "");
	}

	@Override
	public EmsResponse send(String to, String subject, String content, String category) throws Exception {
		// A null sender is replaced by defaultFrom during validation.
		return this.send(null, to, subject, content, category);
	}

	@Override
	public EmsResponse send(String from, String to, String subject, String content, String category) throws Exception {
		// A null reserve time means an immediate send: it skips the time check and yields send
		// type D.
		return this.send(from, to, subject, content, category, null);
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

		// Validation follows MockEmsClient step for step, so the first failing field returns its
		// code before any network call.
		if (request == null) {
			throw new EmsRequestNullException("EmsRequest is NULL!");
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
				// A non-blank reserve time must be 14 digits yyyyMMddHHmmss with year 1970–2099,
				// or RESERVE_TIME_ERROR is returned.
				regExp = "^(19[7-9][0-9]|20\\d{2})(0[1-9]|1[0-2])(0[1-9]|[1-2][0-9]|3[0-1])(0[0-9]|1[0-9]|2[0-3])([0-5][0-9])([0-5][0-9])$";
				if (!reserveTime.matches(regExp)) {
					return new EmsResponse(false, "RESERVE_TIME_ERROR");
				}
			}

			// sendType goes into the message as D when no reserve time is given and R otherwise.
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

			// 전문 작성
			JSONObject o = new JSONObject();
			// sendDate is null for immediate sends, and linkNm is null if no link name was set;
			// JSONObject writes both as JSON null.
			o.put("title", subject);
			o.put("content", content);
			o.put("sendInfo", from);
			o.put("rcvInfo", to);
			o.put("sendDate", reserveTime);
			o.put("categoryNm", category);
			o.put("sendType", sendType);
			o.put("linkNm", linkName);

			JSONObject t = new JSONObject();
			// The fields are wrapped under a single "data" key, giving {"data": {"title": ...,
			// "content": ..., ...}}.
			t.put("data", o);

			// 전문 전송 : 전송결과
			t = RestCall(targetUrl, t);

			// The reply is read as {"result": {"result": state}}, and the inner string becomes the
			// state returned to the caller.
			JSONObject result = (JSONObject) t.get("result");
			state = (String) result.get("result");

		}

		// Any state other than exactly "SUCCESS", including null, gives a failed response that
		// still carries the state.
		if ("SUCCESS".equals(state)) {
			return new EmsResponse(true, state);
		}
		return new EmsResponse(false, state);
	}

	private JSONObject RestCall(String paramUrl, JSONObject jsonObject) throws Exception {

		// Posts the JSON as UTF-8 and returns the parsed reply. The body must be fully written and
		// closed before getResponseCode, which sends the request and reads the status.
		URL url = new URL(paramUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setRequestProperty("X-Data-Type", "application/json");
		conn.setRequestProperty("Content-Type", "application/json");
		conn.setDoOutput(true);

		OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
		osw.write(jsonObject.toString());
		osw.flush();
		osw.close();

		// Only status 200 is accepted; any other code, even another 2xx, throws ApiFailException
		// naming that code.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new ApiFailException("Failed: HTTP error code : " + conn.getResponseCode());
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		String line = "";
		StringBuilder sb = new StringBuilder();
		// Lines are joined without their line breaks, which the JSON parse tolerates because they
		// only appear as whitespace between tokens.
		while (true) {
			line = br.readLine();
			if (line == null) {
				break;
			}
			sb.append(line);
		}
		br.close();
		conn.disconnect();
		JSONParser parser = new JSONParser();
		// The cast requires the reply's top level to be a JSON object.
		return (JSONObject) parser.parse(sb.toString());
	}
}
