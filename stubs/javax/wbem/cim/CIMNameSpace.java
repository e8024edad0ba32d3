// Stand-in for the WBEM client API (javax.wbem.cim.CIMNameSpace): the agent's address.
package javax.wbem.cim;

public class CIMNameSpace {
    private final String host;

    public CIMNameSpace(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
