// Stand-in for the WBEM client API (javax.wbem.cim.CIMException): a failed call, by its CIM error id.
package javax.wbem.cim;

public class CIMException extends Exception {
    private final String id;

    public CIMException(String id) {
        super(id);
        this.id = id;
    }

    public String getID() {
        return id;
    }
}
