// Stand-in for the WBEM client API (javax.wbem.cim.CIMClass).
package javax.wbem.cim;

public class CIMClass {
    public CIMInstance newInstance() {
        return new CIMInstance();
    }
}
