/*
 * Contract for sending one email through an EMS backend: the overloads take more and more fields,
 * the last one a prepared EmsRequest, and setLinkName sets the link name an implementation may
 * send.
 */
package kr.go.dorbenia.ems;

public interface EmsClient {

	public EmsResponse send(String to, String subject, String content) throws Exception;

	public EmsResponse send(String to, String subject, String content, String category) throws Exception;

	public EmsResponse send(String from, String to, String subject, String content, String category) throws Exception;

	public EmsResponse send(String from, String to, String subject, String content, String category, String reserveTime) throws Exception;

	public EmsResponse send(EmsRequest request) throws Exception;

	public void setLinkName(String linkName);
}
