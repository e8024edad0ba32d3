// Stand-in for the WBEM client API (javax.wbem.client.CIMClient) talking to the backup agent's provider
// class Novell_SMS_Session: each instance is an open settings file of the agent. The stand-in keeps the
// agent's files under one folder of this machine (system property wbem.store, default <tmp>/wbem-store),
// an absolute agent path /a/b.conf being <store>/a/b.conf; its address is "127.0.0.1" (getAllIps).
package javax.wbem.client;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.wbem.cim.CIMArgument;
import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.cim.UnsignedInt64;

public class CIMClient {
    private static final Map<Long, RandomAccessFile> sessions = new HashMap<Long, RandomAccessFile>();
    private static long nextId = 1;

    /**
     * Ignores all three arguments and opens no connection, whereas the real client connects to the
     * CIM server and authenticates here.
     */
    public CIMClient(CIMNameSpace ns, UserPrincipal user, PasswordCredential password) throws CIMException {
    }

    public static File store() {
        return new File(System.getProperty("wbem.store", System.getProperty("java.io.tmpdir") + "/wbem-store"));
    }

    /**
     * Knows only Novell_SMS_Session and gives an empty class, where the real client fetches the
     * class definition from the server.
     */
    public CIMClass getClass(CIMObjectPath path) throws CIMException {
        if (!"Novell_SMS_Session".equals(path.getObjectName())) throw new CIMException("CIM_ERR_NOT_FOUND");
        return new CIMClass();
    }

    /** Opens the file named by the instance's filename property; the path's key ID is the session. */
    public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance instance) throws CIMException {
        File f = new File(store(), (String) instance.getProperty("filename").getValue().getValue());
        try {
            f.getParentFile().mkdirs();
            synchronized (sessions) {
                long id = nextId++;
                sessions.put(id, new RandomAccessFile(f, "rw"));
                CIMObjectPath cop = new CIMObjectPath(path.getObjectName());
                cop.addKey("ID", new CIMValue(new UnsignedInt32(id), new CIMDataType(CIMDataType.UINT32)));
                return cop;
            }
        } catch (IOException e) {
            throw new CIMException("CIM_ERR_FAILED");
        }
    }

    public void deleteInstance(CIMObjectPath path) throws CIMException {
        try {
            RandomAccessFile f = sessions.remove(id(path));
            if (f == null) throw new CIMException("CIM_ERR_NOT_FOUND");
            f.close();
        } catch (IOException e) {
            throw new CIMException("CIM_ERR_FAILED");
        }
    }

    private static long id(CIMObjectPath path) {
        return ((UnsignedInt32) path.getKey("ID").getValue().getValue()).longValue();
    }

    /**
     * Runs the method on the session's local file instead of sending it to the agent's provider;
     * readLine at end of file sets a null out value and returns 1.
     */
    public CIMValue invokeMethod(CIMObjectPath path, String method, CIMArgument[] in, CIMArgument[] out) throws CIMException {
        RandomAccessFile f = sessions.get(id(path));
        if (f == null) throw new CIMException("CIM_ERR_NOT_FOUND");
        try {
            if (method.equals("readLine") || method.equals("readCompleteFile") || method.equals("getAllIps")) {
                String s;
                if (method.equals("getAllIps")) {
                    s = "127.0.0.1";
                } else if (method.equals("readLine")) {
                    s = f.readLine();
                } else {
                    byte[] b = new byte[(int) (f.length() - f.getFilePointer())];
                    f.readFully(b);
                    s = new String(b, StandardCharsets.UTF_8);
                }
                out[0].setValue(new CIMValue(s, new CIMDataType(CIMDataType.STRING)));
                return uint32(s == null ? 1 : 0);
            }
            if (method.equals("write")) {
                f.write(((String) in[0].getValue().getValue()).getBytes(StandardCharsets.UTF_8));
                return uint32(0);
            }
            if (method.equals("seek")) {
                f.seek(((UnsignedInt64) in[0].getValue().getValue()).longValue());
                return uint32(0);
            }
            if (method.equals("getPosition")) return uint64(f.getFilePointer());
            if (method.equals("length")) return uint64(f.length());
            if (method.equals("setZeroLength")) {
                f.setLength(0);
                return uint64(0);
            }
        } catch (IOException e) {
            throw new CIMException("CIM_ERR_FAILED");
        }
        throw new CIMException("CIM_ERR_METHOD_NOT_FOUND");
    }

    private static CIMValue uint32(long v) {
        return new CIMValue(new UnsignedInt32(v), new CIMDataType(CIMDataType.UINT32));
    }

    private static CIMValue uint64(long v) {
        return new CIMValue(new UnsignedInt64(String.valueOf(v)), new CIMDataType(CIMDataType.UINT64));
    }
}
