/*
 * Lists the commerce items that a package entry refers to. execute reads the package's
 * commerceItems attribute to get item DNs, then reads each one through ReadCommerceItem and tags
 * it with the package name. The items accumulate in a list that the getters expose and reset
 * clears.
 */
package com.novell.ondemand.command.commerce.ecb;

import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapEntry;
import com.novell.ecb.ldap.LdapException;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.commerce.CommerceItem;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.naming.directory.Attribute;

/**
 * Lists the commerce items referenced by a package.
 *
 */

public class ListCommerceItems implements OnDemandCommand
{
    private ResourceBundle msg;
    private LdapConnection connection;
    private String packageName;
    private String reason;
    private ArrayList arrayItems;

    public ListCommerceItems()
    {
        // Messages come from the CommerceLdapCMDMsg bundle for the default locale; every reason
        // and error text below is looked up by key in it.
        msg = ResourceBundle.getBundle("CommerceLdapCMDMsg", Locale.getDefault());
        connection = null;
        packageName = "";
        reason = "";
        arrayItems = new ArrayList();
    }

    public ListCommerceItems(LdapConnection connection, String packageName)
    {
        this();
        setLdapConnection(connection);
        setPackageName(packageName);
    }

    public boolean isReady()
    {
        reason = "";
        if(connection == null)
        {
            reason = msg.getString("connectionNotSet");
            return false;
        }
        // packageName is used as the DN of the package entry read in execute.
        if(packageName == null || packageName.length() == 0)
        {
            reason = msg.getString("packageDNNotSet");
            return false;
        }
        else
        {
            return true;
        }
    }

    public void execute()
        throws OnDemandException
    {
        String itemDNs[] = null;
        String attrNames[] = null;
        Attribute attr = null;
        LdapEntry ldapEntry = null;
        ReadCommerceItem itemRead = null;
        CommerceItem item = null;
        if(!isReady())
        {
            String sb = (new StringBuffer(70)).append(msg.getString("invalidState")).append(" ").append(reason).toString();
            throw new OnDemandException(sb);
        }
        try
        {
            attrNames = new String[] {
                "commerceItems"
            };
            // Requests only the commerceItems attribute of the package entry.
            ldapEntry = connection.read(packageName, attrNames);
            attr = ldapEntry.getAttribute("commerceItems");
            itemDNs = CommerceUtils.getStrings(attr);
        }
        catch(LdapException e)
        {
            // The message pattern receives the package DN as argument 0 and the error text as
            // argument 1.
            Object args[] = {
                packageName, e.getMessage()
            };
            String msgTxt = MessageFormat.format(msg.getString("errorReading"), args);
            throw new OnDemandException(msgTxt, e);
        }
        // When getStrings yields no array, the package lists no items and execute returns with the
        // list unchanged.
        if(itemDNs == null)
            return;
        // Items are read one at a time; an exception from ReadCommerceItem ends the loop but keeps
        // the items already added.
        for(int i = 0; i < itemDNs.length; i++)
        {
            itemRead = new ReadCommerceItem(connection, itemDNs[i]);
            itemRead.execute();
            item = itemRead.getCommerceItem();
            // Records which package the item came from on each item read.
            item.setPackageName(packageName);
            arrayItems.add(item);
        }

    }

    /**
     * Clears the reason and the gathered items; without this, another execute appends the same
     * package's items again.
     */
    public void reset()
    {
        reason = "";
        arrayItems.clear();
    }

    public void setLdapConnection(LdapConnection connection)
    {
        this.connection = connection;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public int getCommerceItemCount()
    {
        return arrayItems.size();
    }

    public CommerceItem getCommerceItem(int index)
    {
        // Valid indexes run from 0 to getCommerceItemCount() - 1; others raise the list's
        // IndexOutOfBoundsException.
        return (CommerceItem)arrayItems.get(index);
    }

    public CommerceItem[] getCommerceItems()
    {
        CommerceItem commerceItems[] = new CommerceItem[arrayItems.size()];
        arrayItems.toArray(commerceItems);
        return commerceItems;
    }

    public String getReasonMessage()
    {
        return reason;
    }
}
