// Stand-in for the WBEM client API (javax.wbem.cim.CIMArgument): a method argument; the client fills in the value of an out argument.
package javax.wbem.cim;

public class CIMArgument {
    private final String name;
    private CIMValue value;

    public CIMArgument(String name, CIMValue value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public CIMValue getValue() {
        return value;
    }

    public void setValue(CIMValue value) {
        this.value = value;
    }
}
