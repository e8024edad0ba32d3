/*
 * Builds a JNDI Reference for an NCP extension context from an environment table. The host parsed
 * out of Context.PROVIDER_URL becomes the reference address. The optional "NCPExtensionName" entry
 * decides which context class the reference names and whether a second address is attached.
 */
package com.novell.service.ncpext;

import com.novell.utility.naming.URLParser;
import com.novell.utility.naming.spi.ReferenceFactory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;

public class ReferenceFactoryImpl implements ReferenceFactory {

    @Override
    public Reference createReference(Hashtable env) throws NamingException {

        Reference ref = null;
        StringRefAddr refAddr;
        URLParser nameParser;

        // Both environment values are cast to String, so a non-String entry fails with
        // ClassCastException before any check runs.
        String name = (String) env.get(Context.PROVIDER_URL);
        nameParser = new URLParser(name);
        String hostName = nameParser.getHost();
        String extName = (String) env.get("NCPExtensionName");

        // Nothing is built without a host; the caller gets InvalidNameException instead.
        if (hostName == null) {
            throw new InvalidNameException();
        }

        refAddr = new StringRefAddr(Context.PROVIDER_URL, hostName);

        if (extName == null) {
            ref = new Reference("com.novell.service.ncpext.NCPExtensionInitialDirContext", refAddr,
                    "com.novell.service.ncpext.NCPExtensionObjectFactory", "");
        }
        else {
            StringRefAddr refAddr2 = new StringRefAddr("NCPExtensionName", extName);
            ref = new Reference("com.novell.service.ncpext.NCPExtensionDirContext", refAddr,
                    "com.novell.service.ncpext.NCPExtensionObjectFactory", "");
            ref.add(refAddr2);
        }

        return ref;
    }

}
