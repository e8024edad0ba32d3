// Stand-in for the WBEM client API (javax.wbem.client.UserPrincipal).
package javax.wbem.client;

public class UserPrincipal {
    private final String name;

    public UserPrincipal(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
