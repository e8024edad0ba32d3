// Stand-in for the Kerberos management API's IBMKeyTabWriter (com.novell.security.kerberos): the keytab writer
// the callers pick for other vendors' Java runtimes; the same keytab format as KeyTabWriter.
package com.novell.security.kerberos;

import java.io.IOException;
import java.io.OutputStream;

public class IBMKeyTabWriter extends KeyTabWriter {
    public IBMKeyTabWriter(String principalName, String nameAndRealm, byte[] key, int keyVersion, int keyType, OutputStream out)
            throws IOException {
        super(principalName, nameAndRealm, key, keyVersion, keyType, out);
    }
}
