/*
 * Checks that the mock client accepts a valid six-argument mail with an empty state and writes the
 * mail to a text file named after its reserve time, then reads that file back and looks for each
 * field as a "name : value" line.
 */
package kr.go.dorbenia.ems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class MockEmsClientTest {

	@Test
	public void sendWritesTheRequestToAFile() throws Exception {
		EmsClient client = new MockEmsClient("portal", null);

		EmsResponse response = client.send("clerk@dorbenia.go.kr", "user@example.com", "Hello", "Body text", "notice", "20261224093000");

		assertTrue(response.isSuccess());
		// The mock reports success with an empty state, not the SUCCESS code that the HTTP test
		// expects.
		assertEquals("", response.getState());
		File file = new File("c:\\mockemsresults", "20261224093000.txt");
		String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// The file is removed before the asserts, so a failed assert still leaves no file behind.
		file.delete();
		assertTrue(written.contains("from : clerk@dorbenia.go.kr"));
		assertTrue(written.contains("to : user@example.com"));
		assertTrue(written.contains("subject : Hello"));
		assertTrue(written.contains("content : Body text"));
		assertTrue(written.contains("category : notice"));
		assertTrue(written.contains("20261224093000"));
	}
}
