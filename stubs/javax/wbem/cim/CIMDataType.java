// Stand-in for the WBEM client API (javax.wbem.cim.CIMDataType).
package javax.wbem.cim;

public class CIMDataType {
    public static final int UINT32 = 4;
    public static final int UINT64 = 6;
    public static final int STRING = 8;
    private final int type;

    public CIMDataType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
