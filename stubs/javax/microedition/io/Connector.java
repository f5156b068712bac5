// Part of the project's small replacement of the J2ME-on-Android bridge: opens an HttpConnection over
// java.net.HttpURLConnection.
package javax.microedition.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Connector {

	public static Connection open(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		return new HttpConnection() {
			public void setRequestMethod(String method) throws IOException {
				con.setRequestMethod(method);
			}

			public InputStream openInputStream() throws IOException {
				return con.getInputStream();
			}

			public void close() {
				con.disconnect();
			}
		};
	}
}
