// Stand-in for the Kerberos management API's KeyTabWriter (com.novell.security.kerberos): writes one key as a
// keytab file (format 0x0502: version, then one record of length, principal, timestamp, kvno and key).
package com.novell.security.kerberos;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class KeyTabWriter {
    private final byte[] record;
    private final OutputStream out;

    /** principalName is "name[/instance]", nameAndRealm "name[/instance]@REALM". */
    public KeyTabWriter(String principalName, String nameAndRealm, byte[] key, int keyVersion, int keyType, OutputStream out)
            throws IOException {
        this.out = out;
        String realm = nameAndRealm.substring(nameAndRealm.lastIndexOf('@') + 1);
        String name = principalName.indexOf('@') >= 0 ? principalName.substring(0, principalName.lastIndexOf('@')) : principalName;
        String[] components = name.split("/");
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeShort(components.length);
        writeString(d, realm);
        for (String c : components) writeString(d, c);
        d.writeInt(1);
        d.writeInt((int) (System.currentTimeMillis() / 1000));
        d.writeByte(keyVersion & 0xff);
        d.writeShort(keyType);
        d.writeShort(key.length);
        d.write(key);
        d.writeInt(keyVersion);
        record = b.toByteArray();
    }

    private static void writeString(DataOutputStream d, String s) throws IOException {
        byte[] v = s.getBytes(StandardCharsets.UTF_8);
        d.writeShort(v.length);
        d.write(v);
    }

    public int getKTRecordLength() {
        return record.length;
    }

    public void writeKeyTabEntry() throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeShort(0x0502);
        d.writeInt(record.length);
        d.write(record);
        d.flush();
    }
}
