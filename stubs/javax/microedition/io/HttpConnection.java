// Part of the project's small replacement of the J2ME-on-Android bridge: the parts of a MIDP HTTP
// connection the game uses.
package javax.microedition.io;

import java.io.IOException;
import java.io.InputStream;

public interface HttpConnection extends Connection {

	String GET = "GET";

	void setRequestMethod(String method) throws IOException;

	InputStream openInputStream() throws IOException;
}
