// Stand-in for the Kerberos management API's PrincipalKeyInformation (com.novell.security.kerberos):
// version, encryption and salt types of the keys stored for one principal name.
package com.novell.security.kerberos;

import java.util.List;

public class PrincipalKeyInformation {
    private final List<String[]> keys;

    PrincipalKeyInformation(List<String[]> keys) {
        this.keys = keys;
    }

    public int getNumberOfKeys() {
        return keys.size();
    }

    public int getPrincipalKeyVersion() {
        return keys.isEmpty() ? 0 : Integer.parseInt(keys.get(0)[1]);
    }

    public int getPrincipalKeyType(int index) {
        return Integer.parseInt(keys.get(index)[2]);
    }

    public int getPrincipalSaltType(int index) {
        return Integer.parseInt(keys.get(index)[3]);
    }
}
