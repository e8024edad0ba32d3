/*
 * Grants or revokes a user's place in an ACL rule, then pushes the change to every server recorded
 * on that rule. On create, the user is added to the rule; on expire, the user is removed. In both
 * cases, iChainServerPassword then reads the rule's server address and password pairs, and one
 * RefreshiChain is run against each pair in turn. The rule DN comes from the "aclRule" child of
 * the XML config, read by getACLRule.
 */
import com.novell.ecb.ldap.LdapConnection;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.commerce.CommerceSnapin;
import com.novell.ondemand.command.commerce.snapin.AddUserToACLRule;
import com.novell.ondemand.command.commerce.snapin.RefreshiChain;
import com.novell.ondemand.command.commerce.snapin.RemoveUserFromACLRule;
import com.novell.ondemand.command.commerce.snapin.SnapinResources;
import com.novell.ondemand.command.commerce.snapin.iChainServerPassword;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * This is the CommerceSnapin implementation that adds the target user to
 * (or removes it from) an ACL rule and then refreshes every iChain server
 * listed in the rule's secret store.  The configuration must have an
 * attribute called "aclRule" which gives the LDAP distinguished name
 * of the ACL rule used to secure the application.
 */

public class WebAppSnapin implements CommerceSnapin
{
	public void executeCreate(String config, 
							  						  String targetDN, 
							  						  LdapConnection connection)
		throws OnDemandException
	{
		// Null here means the config parsed but had no child named aclRule.
		String aclRule = getACLRule(config);
		
		if(aclRule == null)
			throw new OnDemandException(SnapinResources.getString("aclRuleError"));

		AddUserToACLRule adder = 
			new AddUserToACLRule(connection, targetDN, aclRule);			
		// Any failure throws before the servers are read, so no refresh is attempted after a
		// failed LDAP change.
		adder.execute();

		
		iChainServerPassword pswd = 
			new iChainServerPassword(connection, aclRule);
		pswd.execute();

		int numServers = pswd.getServerCount();
		// One refresher is reused, and the setters overwrite its address and password on each
		// pass. If any server fails, execute throws and the servers after it are not refreshed.
		RefreshiChain refresher = new RefreshiChain();
		
		for(int i = 0; i < numServers; i++)
		{
			refresher.setiChainIPAddress(pswd.getServerAddress(i));
			refresher.setPassword(pswd.getServerPassword(i));
			refresher.execute();
		}
	}

	public void executeStart(String config, 
							 String targetDN, 
							 LdapConnection connection)
		throws OnDemandException
	{
	}

	public void executeStop(String config, 
							String targetDN, 
							LdapConnection connection)
		throws OnDemandException
	{
	}

	public void executeExpire(String config, 
							  String targetDN, 
							  LdapConnection connection)
		throws OnDemandException
	{
		String aclRule = getACLRule(config);
		
		if(aclRule == null)
			throw new OnDemandException(SnapinResources.getString("aclRuleError"));

		RemoveUserFromACLRule remover = 
			new RemoveUserFromACLRule(connection, targetDN, aclRule);			
		// The servers are refreshed only after the removal has been written.
		remover.execute();

		
		iChainServerPassword pswd = 
			new iChainServerPassword(connection, aclRule);
		pswd.execute();

		int numServers = pswd.getServerCount();
		RefreshiChain refresher = new RefreshiChain();
		
		for(int i = 0; i < numServers; i++)
		{
			refresher.setiChainIPAddress(pswd.getServerAddress(i));
			refresher.setPassword(pswd.getServerPassword(i));
			refresher.execute();
		}
	}
	
	/**
	 * Returns the value of the last child whose name attribute is "aclRule", or null if there is
	 * none. A child lacking a name attribute throws NullPointerException. Parse and read errors
	 * are rewrapped as aclRuleError.
	 */
	public String getACLRule(String config) throws OnDemandException
	{
		String rule = null;
		
		try
		{
			Element e = new SAXBuilder().build(new StringReader(config)).getRootElement();
			List<Element> c = e.getChildren();
			Iterator<Element> keys = c.iterator();
			while(keys.hasNext())
			{
	  			e = keys.next();
	  			String key = e.getAttributeValue("name");
	  			String value = e.getAttributeValue("value");
				if(key.equals("aclRule"))
					rule = value;
	  		}
  		}
  	catch(JDOMException | java.io.IOException e)
  	{
  		throw new OnDemandException(SnapinResources.getString("aclRuleError"), e);
  	}
  	
  	return rule;
	}
}
