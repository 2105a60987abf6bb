// Sends one mail through the library: java -cp "target/classes:target/lib/*" example/SendMail.java URL|mock TO SUBJECT CONTENT

import kr.go.dorbenia.ems.EmsClient;
import kr.go.dorbenia.ems.EmsResponse;
import kr.go.dorbenia.ems.MockEmsClient;
import kr.go.dorbenia.ems.SmesEmsClient;

public class SendMail {

	public static void main(String[] args) throws Exception {
		EmsClient client;
		if ("mock".equals(args[0])) {
			client = new MockEmsClient("example", null, "admin@dorbenia.go.kr", "notice");
		} else {
			client = new SmesEmsClient("example", args[0], "admin@dorbenia.go.kr", "notice");
		}
		EmsResponse response = client.send(args[1], args[2], args[3]);
		System.out.println(response.isSuccess());
		System.out.println(response.getState());
	}
}
