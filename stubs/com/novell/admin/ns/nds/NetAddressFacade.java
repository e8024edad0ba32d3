// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.nds.NetAddressFacade): a network address value as "TYPE:address".
package com.novell.admin.ns.nds;

public class NetAddressFacade {
    private final String address;

    public NetAddressFacade(String address) {
        this.address = address;
    }

    public String getAddressString() {
        return address;
    }
}
