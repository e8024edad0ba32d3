package com.novell.commerce.snapin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.ConsoleExample;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.PropertyBook;
import com.novell.application.console.snapin.RegistrationItem;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.SnapinVetoException;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.awt.Container;

import javax.swing.JPanel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The commerce snap-ins as the console drives them, over an in-memory directory. The veto test needs a display (xvfb-run). */
public class CommerceSnapinTest {
    private static InMemoryDirectoryServer ds;
    private static NDSNamespace ns;
    private static RegistrationItem[] items;

    @BeforeClass
    public static void start() throws Exception {
        ds = ConsoleExample.startDirectory();
        ns = ConsoleExample.namespace(ds);
        items = ConsoleExample.registration();
    }

    @AfterClass
    public static void stop() {
        ds.shutDown(true);
    }

    @Test
    public void itemPageSavesTheChangedDisplayName() throws Exception {
        ObjectEntry item = ns.getObjectEntry("item1.sales.acme");
        PropertyBook book = ConsoleExample.openPages(items, new Shell(null, ConsoleExample.selection(item)), item);
        Container page = new JPanel();
        page.add(book.getComponent());
        ConsoleExample.type(ConsoleExample.findText(page, "Word processor"), "Spreadsheet");
        assertTrue(book.save());
        assertEquals("Spreadsheet", ds.getEntry("cn=item1,ou=sales,o=acme").getAttributeValue("commerceDisplayName"));
    }

    @Test
    public void itemCreatorEnablesTheNewItem() throws Exception {
        ObjectEntry created = ConsoleExample.create(items, ns, ns.getObjectEntry("sales.acme"), "commerceItem", "item3");
        assertEquals("TRUE", ds.getEntry(created.getDN()).getAttributeValue("commerceEnable"));
    }

    @Test
    public void purchaseDeleteIsVetoedWhenTheUserAnswersNo() throws Exception {
        ObjectEntry purchase = ns.getObjectEntry("purchase1.sales.acme");
        ConsoleExample.answerLater("No");
        try {
            ConsoleExample.delete(items, ns, new Shell(null, ConsoleExample.selection(purchase)), purchase);
            fail("delete not vetoed");
        } catch (SnapinVetoException e) {
            assertNotNull(ds.getEntry("cn=purchase1,ou=sales,o=acme"));
        }
    }
}
