/*
 * Builds the attribute set for one replica of a partition, fetching from the server only the
 * groups of replica data that the requested attribute IDs need. A static table, filled on first
 * use, maps each upper-cased attribute ID to one of three groups: replica pointer, sync or server
 * data. Each group is loaded at most once per construction through a PartitionFunctions instance
 * and handed to every NetReplicaAttribute built. With no IDs requested, all three groups are
 * loaded and a fixed list of names is used.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.nds.NdsReplicaPointer;
import com.novell.utility.naming.directory.NAttributes;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.AttributeInUseException;

public class NetReplicaAttributes extends NAttributes {

    public NetReplicaAttributes(String replicaName, String partnName, NetEnvironment netEnv,
                                String[] attrIDs)
            throws AttributeInUseException, NamingException {
        super();
        // The table is static, so the first construction fills it and later ones reuse it; keys
        // are upper-cased so lookups ignore the case of the requested IDs.
        synchronized (NetReplicaAttributes.class) {
        if (mapAttrset == null) {
            mapAttrset = new Hashtable();
            mapAttrset.put("Number".toUpperCase(), "Replica Pointer Info");
            mapAttrset.put("Type".toUpperCase(), "Replica Pointer Info");
            mapAttrset.put("State".toUpperCase(), "Replica Pointer Info");
            mapAttrset.put("Replica Address Hints".toUpperCase(), "Replica Pointer Info");
            mapAttrset.put("Server Read".toUpperCase(), "Server Info");
            mapAttrset.put("Last Successful Sync Time".toUpperCase(), "Sync Info");
            mapAttrset.put("Sync Error".toUpperCase(), "Sync Info");
            mapAttrset.put("Replica Server OS Name".toUpperCase(), "Server Info");
            mapAttrset.put("Replica Server Hardware Name".toUpperCase(), "Server Info");
            mapAttrset.put("Replica Server Vendor Name".toUpperCase(), "Server Info");
            mapAttrset.put("Replica Server Directory Name".toUpperCase(), "Server Info");
            mapAttrset.put("Replica Server Directory Version".toUpperCase(), "Server Info");
            mapAttrset.put("Replica Server Name".toUpperCase(), "Server Info");
            mapAttrset.put("Replica Server Version".toUpperCase(), "Server Info");
            mapAttrset.put("Replica Server Addresses".toUpperCase(), "Server Info");
            mapAttrset.put("Replica Server Sync Time Unit".toUpperCase(), "Server Info");
            mapAttrset.put("Replica Server License ID".toUpperCase(), "Server Info");
            mapAttrset.put("Modification Timestamp".toUpperCase(), "Server Info");
            mapAttrset.put("Busy".toUpperCase(), "Server Info");
        }
        }
        NdsReplicaPointer rpi = null;
        NetReplicaSyncInfo rsi = null;
        NetReplicaServerInfo rvi = null;
        pf = new PartitionFunctions(netEnv);
        if (attrIDs != null) {
            for (int i = 0; i < attrIDs.length; i++) {
                // An ID missing from the table, such as "Name" or "Partition Name", maps to null,
                // so it triggers no fetch and its attribute is still built with whatever groups
                // earlier IDs loaded.
                String rg = (String) mapAttrset.get(attrIDs[i].toUpperCase());
                if (rg != null) {
                    if (rg.equals("Replica Pointer Info")) {
                        // The null check keeps one fetch per group; requesting "Type" and then
                        // "State" calls getReplicaInfo once, and the second ID finds rpi already
                        // set.
                        if (rpi == null) {
                            rpi = pf.getReplicaInfo(partnName, replicaName);
                        }
                    } else {
                        if (rg.equals("Sync Info")) {
                            if (rsi == null) {
                                rsi = pf.getReplicaSyncInfo(partnName, replicaName);
                            }
                        } else {
                            if (rg.equals("Server Info")) {
                                if (rvi == null) {
                                    rvi = pf.getReplicaServerInfo(partnName, replicaName);
                                }
                            }
                        }
                    }
                }
                // Each attribute gets only the groups loaded so far, so groups fetched for later
                // IDs in the array are not passed to attributes built before them.
                NetReplicaAttribute rra =
                        new NetReplicaAttribute(replicaName, partnName, netEnv, attrIDs[i], rpi, rsi, rvi);
                put(rra);
            }
        } else {
            // With a null ID array all three groups are fetched up front, whatever names attrNames
            // holds.
            rpi = pf.getReplicaInfo(partnName, replicaName);
            rsi = pf.getReplicaSyncInfo(partnName, replicaName);
            rvi = pf.getReplicaServerInfo(partnName, replicaName);
            for (int i = 0; i < attrNames.length; i++) {
                NetReplicaAttribute rra =
                        new NetReplicaAttribute(replicaName, partnName, netEnv, attrNames[i], rpi, rsi, rvi);
                put(rra);
            }
        }
    }


    /**
     * Names used when no IDs are given; "Name" and "Partition Name" are absent from the table, and
     * several table entries, such as the server OS name, are not listed here.
     */
    private static String[] attrNames =
            {"Name", "Type", "State", "Number", "Replica Address Hints", "Server Read",
             "Partition Name", "Last Successful Sync Time", "Sync Error", "Replica Server Name",
             "Replica Server Addresses", "Replica Server Sync Time Unit", "Busy",
             "Modification Timestamp"};

    private static Hashtable mapAttrset = null;

    private PartitionFunctions pf;

    /**
     * Reports that attribute IDs are matched without regard to case, in line with the upper-cased
     * table keys.
     */
    public boolean IsCaseIgnored() {
        return true;
    }
}
