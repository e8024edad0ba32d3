// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.InputStreamFactory): the source of a stream value.
package com.novell.admin.ns;

import java.io.InputStream;

public interface InputStreamFactory {
    InputStream getInputStream();
}
