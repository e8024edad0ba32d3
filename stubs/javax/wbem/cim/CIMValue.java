// Stand-in for the WBEM client API (javax.wbem.cim.CIMValue): a typed value.
package javax.wbem.cim;

public class CIMValue {
    private final Object value;

    public CIMValue(Object value, CIMDataType type) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
