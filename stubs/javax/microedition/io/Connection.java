// Part of the project's small replacement of the J2ME-on-Android bridge: the MIDP connection base.
package javax.microedition.io;

import java.io.IOException;

public interface Connection {

	void close() throws IOException;
}
