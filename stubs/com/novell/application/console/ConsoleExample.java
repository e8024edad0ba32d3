// Short example that plays the admin console's part for the commerce snap-ins (006_snapin): it starts an
// in-memory LDAP directory on 127.0.0.1 (or uses the one commerce.ldap.url names, with the same objects), loads the registrar, opens the property pages of a commerce item,
// changes its display name and saves (and reads the change back), runs the item creator, and sends the delete
// veto for a purchase, answering No in the snap-in's message box; then opens the property book of one object of each
// class the registrar gives pages to and prints its tabs. A run leaves item1's display name "Word processor 2" and
// cn=item2 in the directory: a second run on the same directory stops until they are undone. Needs a display (run under xvfb-run).
// Usage: ConsoleExample [screenshot.png]
package com.novell.application.console;

import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NSObjectEvent;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.StringValue;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.admin.snapins.creator.CreatorSnapinPanel;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryCollection;
import com.novell.application.console.snapin.PageSnapin;
import com.novell.application.console.snapin.PropertyBook;
import com.novell.application.console.snapin.Registration;
import com.novell.application.console.snapin.RegistrationItem;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.SnapinVetoException;
import com.novell.application.console.snapin.Snapin;
import com.novell.application.console.snapin.Template;
import com.novell.application.console.snapin.context.PageSnapinContext;
import com.novell.application.console.snapin.scope.MultiSelectNamespaceBaseTypeScope;
import com.novell.application.console.snapin.scope.NamespaceTypeScope;
import com.novell.utility.nmsgbox.NMsgBox;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.schema.Schema;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class ConsoleExample {
    public static void main(String[] args) throws Exception {
        // commerce.ldap.url (with commerce.ldap.user, commerce.ldap.password) names another directory
        // holding the same objects; without it the example starts its own
        InMemoryDirectoryServer ds = System.getProperty("commerce.ldap.url") == null ? startDirectory() : null;
        NDSNamespace ns = namespace(ds);
        RegistrationItem[] items = registration();
        ObjectEntry item = ns.getObjectEntry("item1.sales.acme");
        if (!"Word processor".equals(attribute(item.getDN(), "commerceDisplayName")) || attribute("cn=item2,ou=sales,o=acme", "cn") != null) {
            System.out.println("an earlier run changed the directory: set item1's commerceDisplayName back to \"Word processor\" and delete cn=item2");
            System.exit(1);
        }
        JFrame frame = new JFrame("Properties of " + item.getFullName());
        PropertyBook book = openPages(items, new Shell(frame, selection(item)), item);
        frame.add(book.getComponent());
        frame.setSize(720, 560);
        frame.setVisible(true);
        JTextComponent name = findText(frame, "Word processor");
        type(name, "Word processor 2");
        Thread.sleep(500);
        BufferedImage shot = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> frame.paintAll(shot.getGraphics()));
        File png = new File(args.length > 0 ? args[0] : "commerce-page.png");
        ImageIO.write(shot, "png", png);
        System.out.println("page shown: " + png.getAbsolutePath());
        System.out.println("saved: " + book.save());
        System.out.println("commerceDisplayName read back: " + attribute("cn=item1,ou=sales,o=acme", "commerceDisplayName"));

        ObjectEntry created = create(items, ns, ns.getObjectEntry("sales.acme"), "commerceItem", "item2");
        System.out.println("created " + created.getDN() + ", commerceEnable = " + attribute(created.getDN(), "commerceEnable"));

        answerLater("No");
        try {
            delete(items, ns, new Shell(frame, selection(item)), ns.getObjectEntry("purchase1.sales.acme"));
            System.out.println("deleted purchase1");
        } catch (SnapinVetoException e) {
            System.out.println("delete vetoed: " + e.getMessage() + "; purchase1 still there: " + (attribute("cn=purchase1,ou=sales,o=acme", "cn") != null));
        }

        // the console's part for each class the registrar gives pages to: the property book of one object of it, its tabs
        Set<String> types = new LinkedHashSet<String>();
        for (RegistrationItem i : items)
            if (i.getScope().getSnapinType().equals(Shell.SNAPIN_PAGE)) types.add(((NamespaceTypeScope) i.getScope()).getObjectType());
        for (String type : types) {
            NamingEnumeration<SearchResult> found = new InitialDirContext(environment()).search("o=acme", "(objectClass={0})", new Object[] {type},
                new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, new String[] {"1.1"}, false, false));
            if (!found.hasMore()) {
                System.out.println(type + ": no object of this class in the directory");
                continue;
            }
            ObjectEntry o = new ObjectEntry(ns, found.next().getNameInNamespace(), type, null);
            JTabbedPane tabs = (JTabbedPane) openPages(items, new Shell(frame, selection(o)), o).getComponent();
            List<String> names = new ArrayList<String>();
            for (int t = 0; t < tabs.getTabCount(); t++) names.add(tabs.getTitleAt(t));
            System.out.println(type + " " + o.getDN() + ": " + names);
        }
        frame.dispose();
        if (ds != null) ds.shutDown(true);
        System.exit(0);
    }

    /** The commerce attributes of the example's directory by syntax: time, integer, DN, boolean, binary, string. */
    private static final String[][] SYNTAXES = {
        {"24", "commerceDatePurchased commerceDateStart commerceDateEnd commerceDateMaintenance commerceRequestDate commerceApprovalDate commerceCounterSince"},
        {"27", "commerceNumberOfMinutes commerceNumberOfMinutesUsed commercePurchaseFlag commerceRequestStatus commerceChargePurchase "
            + "commerceChargeTime commerceChargeUsage commerceChargeUse commerceCounterLimit commerceCounterTotal commerceCreditCardInvoice"},
        {"12", "commerceItems commercePurchases"},
        {"7", "commerceEnable commerceSubscription"},
        {"40", "commerceIcon commercePassword commerceSecretStore"},
        {"15", "commerceAccountID commerceApprovalJustification commerceApprovalManager commerceBudgetHolder commerceCatalogPosition commerceCatalogRoot "
            + "commerceCompanyLocation commerceCost commerceCreditCard commerceCurrencyCode commerceCurrencyDecimals commerceCurrentBudgetHolder "
            + "commerceDisplayName commerceEmailNotification commerceLaunchCmd commerceObject commerceOption commercePayAuthorizationCode commercePayMethod "
            + "commercePayTransactionID commercePurchaseMethodFlags commercePurchaser commerceRequestJustification commerceSnapin commerceURL commerceUser "
            + "ConsoleOneCheatFullName"}};

    /** An in-memory directory on 127.0.0.1 (free port), its schema giving the commerce attributes their syntaxes, with a commerce item, a purchase and a user; commerce.ldap.url points at it. */
    public static InMemoryDirectoryServer startDirectory() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=acme");
        List<String> schema = new ArrayList<String>(Arrays.asList("dn: cn=schema", "objectClass: subschema"));
        String may = "cn $ sn $ o $ ou $ description";
        for (String[] types : SYNTAXES)
            for (String name : types[1].split(" ")) {
                schema.add("attributeTypes: ( " + name + "-oid NAME '" + name + "' SYNTAX 1.3.6.1.4.1.1466.115.121.1." + types[0] + " )");
                may += " $ " + name;
            }
        schema.add("objectClasses: ( example-oid NAME ( 'commerceItem' 'commercePackage' 'commercePurchase' 'commerceUsage' 'commerceService' "
            + "'User' 'Organizational Unit' 'App:Application' 'commerceRequest' 'commerceBudgetHolderRole' 'commerceProxySecretStore' ) SUP top MAY ( " + may + " ) )");
        config.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(), new Schema(new Entry(schema.toArray(new String[0])))));
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
        InMemoryDirectoryServer ds = new InMemoryDirectoryServer(config);
        ds.add("dn: o=acme", "objectClass: top", "objectClass: Organization", "o: acme");
        ds.add("dn: ou=sales,o=acme", "objectClass: top", "objectClass: Organizational Unit", "ou: sales");
        ds.add("dn: cn=item1,ou=sales,o=acme", "objectClass: top", "objectClass: commerceItem", "cn: item1",
            "commerceDisplayName: Word processor", "commerceEnable: TRUE", "description: Writes letters");
        ds.add("dn: cn=jdoe,ou=sales,o=acme", "objectClass: top", "objectClass: User", "cn: jdoe", "sn: Doe",
            "commercePurchases: cn=purchase1,ou=sales,o=acme");
        ds.add("dn: cn=purchase1,ou=sales,o=acme", "objectClass: top", "objectClass: commercePurchase", "cn: purchase1",
            "commercePurchaser: cn=jdoe,ou=sales,o=acme", "commerceDatePurchased: 20240301120000Z");
        ds.add("dn: cn=office,ou=sales,o=acme", "objectClass: top", "objectClass: commercePackage", "cn: office", "commerceDisplayName: Office",
            "commerceEnable: TRUE", "commerceItems: cn=item1,ou=sales,o=acme", "commerceCounterSince: 20240101000000Z");
        ds.add("dn: cn=usage1,ou=sales,o=acme", "objectClass: top", "objectClass: commerceUsage", "cn: usage1", "commerceUser: cn=jdoe,ou=sales,o=acme",
            "commerceObject: cn=item1,ou=sales,o=acme", "commerceDateStart: 20240301120000Z", "commerceDateEnd: 20240301130000Z");
        ds.add("dn: cn=service1,ou=sales,o=acme", "objectClass: top", "objectClass: commerceService", "cn: service1", "commerceAccountID: acme");
        ds.add("dn: cn=app1,ou=sales,o=acme", "objectClass: top", "objectClass: App:Application", "cn: app1", "commerceDisplayName: Editor", "commerceEnable: TRUE");
        ds.add("dn: cn=request1,ou=sales,o=acme", "objectClass: top", "objectClass: commerceRequest", "cn: request1", "commercePurchaser: cn=jdoe,ou=sales,o=acme");
        ds.add("dn: cn=budget1,ou=sales,o=acme", "objectClass: top", "objectClass: commerceBudgetHolderRole", "cn: budget1",
            "commerceCurrentBudgetHolder: cn=jdoe,ou=sales,o=acme");
        ds.add("dn: cn=proxy1,ou=sales,o=acme", "objectClass: top", "objectClass: commerceProxySecretStore", "cn: proxy1");
        ds.startListening();
        System.setProperty("commerce.ldap.url", "ldap://127.0.0.1:" + ds.getListenPort());
        return ds;
    }

    /** The console's directory namespace, over JNDI, on the directory commerce.ldap.url names (tree commerce.tree). */
    public static NDSNamespace namespace(InMemoryDirectoryServer ds) throws Exception {
        return new NDSNamespace(new InitialDirContext(environment()), System.getProperty("commerce.tree", "ACME"));
    }

    private static Hashtable<String, String> environment() {
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, System.getProperty("commerce.ldap.url"));
        if (System.getProperty("commerce.ldap.user") != null) {
            env.put(Context.SECURITY_PRINCIPAL, System.getProperty("commerce.ldap.user"));
            env.put(Context.SECURITY_CREDENTIALS, System.getProperty("commerce.ldap.password", ""));
        }
        env.put("java.naming.ldap.attributes.binary", "commerceIcon");
        return env;
    }

    /** The first value of an attribute of the directory's entry dn, null when there is none. */
    static Object attribute(String dn, String id) throws Exception {
        try {
            javax.naming.directory.Attribute a = new InitialDirContext(environment()).getAttributes(dn, new String[] {id}).get(id);
            return a == null ? null : a.get();
        } catch (javax.naming.NameNotFoundException e) {
            return null;
        }
    }

    /** Loads the registrar, as the console does first. */
    public static RegistrationItem[] registration() throws Exception {
        return ((Registration) Class.forName("com.novell.commerce.snapin.CommerceRegistrar").getDeclaredConstructor().newInstance())
            .getRegistration();
    }

    public static ObjectEntryCollection selection(ObjectEntry entry) {
        return new ObjectEntryCollection(new ObjectEntry[] {entry});
    }

    /** The snap-ins registered as snapinType for objectType (any type when null); classes not in the build are left out. */
    public static List<Snapin> snapins(RegistrationItem[] items, String snapinType, String objectType) {
        List<Snapin> list = new ArrayList<Snapin>();
        for (RegistrationItem i : items) {
            if (!i.getScope().getSnapinType().equals(snapinType)) continue;
            if (objectType != null && !(i.getScope() instanceof NamespaceTypeScope
                && ((NamespaceTypeScope) i.getScope()).getObjectType().equals(objectType))) continue;
            if (i.getScope() instanceof MultiSelectNamespaceBaseTypeScope) continue; // for several selected objects; the example selects one
            try {
                Snapin s = (Snapin) Class.forName(i.getClassName()).getDeclaredConstructor().newInstance();
                if (s instanceof Template) ((Template) s).setInstanceData(i.getInstanceData());
                list.add(s);
            } catch (ClassNotFoundException e) {
                System.out.println("registered, not in the build: " + i.getClassName());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }

    /** Opens the property book of an object with the pages registered for its class. */
    public static PropertyBook openPages(RegistrationItem[] items, Shell shell, ObjectEntry entry) {
        PropertyBook book = new PropertyBook();
        PageSnapinContext context = new PageSnapinContext(book, selection(entry), shell.getShellFrame());
        for (Snapin s : snapins(items, Shell.SNAPIN_PAGE, entry.getObjectType().getName()))
            if (s.initSnapin(new InitSnapinInfo(shell, context))) book.addPage((PageSnapin) s);
        return book;
    }

    /** Runs the creator of className in the parent container: the console writes the object, then tells the creator. */
    public static ObjectEntry create(RegistrationItem[] items, NDSNamespace ns, ObjectEntry parent, String className, String name)
            throws Exception {
        CreatorSnapinPanel creator = (CreatorSnapinPanel) snapins(items, "Creator Snapin Panel Type", className).get(0);
        creator.initSnapin(new InitSnapinInfo(new Shell(null, selection(parent)), null));
        creator.layoutControls();
        creator.onNameSet(name);
        if (!creator.canCreate()) throw new IllegalStateException("creator refused " + name);
        ObjectEntry entry = ns.createObjectEntry(parent, name, className);
        ObjectAttribute[] given = creator.getAttributes(); // null: the creator sets none
        Vector<ObjectAttribute> attributes = new Vector<ObjectAttribute>(Arrays.asList(given == null ? new ObjectAttribute[0] : given));
        attributes.add(new NDSObjectAttribute(ns.getAttributeDefinition(entry, "objectClass"),
            new ValueComponent[] {new StringValue(NDSSyntax.SYN_CLASS_NAME, "top"), new StringValue(NDSSyntax.SYN_CLASS_NAME, className)}));
        attributes.add(new NDSObjectAttribute(ns.getAttributeDefinition(entry, "cn"), new ValueComponent[] {new StringValue(NDSSyntax.SYN_CI_STRING, name)}));
        NSObject object = ns.createNSObject(entry, attributes);
        ns.create(object);
        creator.onPostCreate(entry);
        return entry;
    }

    /** Deletes an object unless a service snap-in vetoes it. */
    public static void delete(RegistrationItem[] items, NDSNamespace ns, Shell shell, ObjectEntry entry) throws Exception {
        for (Snapin s : snapins(items, Shell.SNAPIN_SERVICE, null)) s.initSnapin(new InitSnapinInfo(shell, null));
        shell.fireVetoableSnapinEvent(new NSObjectEvent("Veto Delete NS Object", entry));
        ns.delete(entry);
    }

    /** Presses the named button of the next message box that shows, as a user would. */
    public static void answerLater(final String button) {
        Thread t = new Thread(() -> {
            try {
                for (;;) {
                    Thread.sleep(200);
                    for (Window w : Window.getWindows())
                        if (w instanceof NMsgBox && w.isShowing()) {
                            SwingUtilities.invokeAndWait(() -> findButton(w, button).doClick());
                            return;
                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        t.setDaemon(true);
        t.start();
    }

    public static AbstractButton findButton(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
            AbstractButton b = k instanceof Container ? findButton((Container) k, text) : null;
            if (b != null) return b;
        }
        return null;
    }

    public static JTextComponent findText(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof JTextComponent && text.equals(((JTextComponent) k).getText())) return (JTextComponent) k;
            JTextComponent t = k instanceof Container ? findText((Container) k, text) : null;
            if (t != null) return t;
        }
        return null;
    }

    /** Types into a field as a user would: the key marks the page changed. */
    public static void type(JTextComponent field, String text) {
        KeyEvent key = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : field.getKeyListeners()) l.keyPressed(key);
        field.setText(text);
    }
}
