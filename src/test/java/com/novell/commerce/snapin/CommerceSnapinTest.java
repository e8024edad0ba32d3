/*
 * Tests the commerce snap-ins by driving them as the console would, through ConsoleExample helpers
 * over one in-memory directory started before all tests and shut down after them. The directory
 * and the registration items are shared static state, so entries created by one test (item3,
 * usage2, package1, package2, package9) stay for the rest; each test uses its own names, so none
 * collides with another's entries. Most tests open an object's property pages and then walk the
 * page's component tree to read labels, lists or text fields. They check either what is shown or
 * what was saved to the directory.
 */
package com.novell.commerce.snapin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.awt.Component;
import java.awt.Container;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The commerce snap-ins as the console drives them, over an in-memory directory. The veto test needs a display (xvfb-run). */
public class CommerceSnapinTest {
    /**
     * Shared by every test: the directory, the namespace over it, and the snap-in registrations
     * the console helpers load.
     */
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
        // true also closes any connections still open to the directory.
        ds.shutDown(true);
    }

    @Test
    public void itemPageSavesTheChangedDisplayName() throws Exception {
        // The seeded item starts with the display name Word processor, which is how its text field
        // is found.
        ObjectEntry item = ns.getObjectEntry("item1.sales.acme");
        PropertyBook book = ConsoleExample.openPages(items, new Shell(null, ConsoleExample.selection(item)), item);
        // The book's component is placed in a panel that findText then searches as a container.
        Container page = new JPanel();
        page.add(book.getComponent());
        ConsoleExample.type(ConsoleExample.findText(page, "Word processor"), "Spreadsheet");
        // save must succeed and write the edited field through to the directory entry.
        assertTrue(book.save());
        assertEquals("Spreadsheet", ds.getEntry("cn=item1,ou=sales,o=acme").getAttributeValue("commerceDisplayName"));
    }

    @Test
    public void itemCreatorEnablesTheNewItem() throws Exception {
        // The new item is created under the sales container, and the check reads it straight from
        // the directory rather than through the namespace.
        ObjectEntry created = ConsoleExample.create(items, ns, ns.getObjectEntry("sales.acme"), "commerceItem", "item3");
        assertEquals("TRUE", ds.getEntry(created.getDN()).getAttributeValue("commerceEnable"));
    }

    @Test
    public void packageWithoutCounterSinceOpensItsPagesWithTheDateEmpty() throws Exception {
        // The package is added directly with no date attributes, so its pages must open with the
        // date left empty.
        ds.add("dn: cn=package9,ou=sales,o=acme", "objectClass: top", "objectClass: commercePackage", "cn: package9",
            "commerceEnable: TRUE", "commerceDisplayName: Office", "commerceItems: cn=item1,ou=sales,o=acme");
        // pageLabels asserts that no label shows the time-0 date; the count checks that all three
        // tabs were built.
        JTabbedPane tabs = (JTabbedPane) pageLabels(ns.getObjectEntry("package9.sales.acme"), new ArrayList<String>()).getComponent();
        assertEquals(3, tabs.getTabCount());
    }

    @Test
    public void usageCreatorMakesAUsageWhosePageShowsItsDatesOrNone() throws Exception {
        // The first pageLabels call opens the new usage before any start date exists, so it checks
        // that no label shows time 0.
        ObjectEntry usage = ConsoleExample.create(items, ns, ns.getObjectEntry("sales.acme"), "commerceUsage", "usage2");
        pageLabels(usage, new ArrayList<String>());
        // The start date is then written in generalized time and the pages are opened again.
        ds.modify(usage.getDN(), new Modification(ModificationType.REPLACE, "commerceDateStart", "20240301120000Z"));
        List<String> shown = new ArrayList<String>();
        pageLabels(usage, shown);
        // The expected label is Date.toString of the same instant, so it follows the default time
        // zone.
        assertTrue(shown.toString(), shown.contains(new Date(Instant.parse("2024-03-01T12:00:00Z").toEpochMilli()).toString()));
    }

    /** Opens the object's pages and adds their labels' texts to shown; none may show the date of time 0. */
    private static PropertyBook pageLabels(ObjectEntry o, List<String> shown) {
        PropertyBook book = ConsoleExample.openPages(items, new Shell(null, ConsoleExample.selection(o)), o);
        // pop takes from the front and addAll appends at the back, so the tree is walked
        // breadth-first, parents before children.
        Deque<Component> left = new ArrayDeque<Component>(Arrays.asList(book.getComponent()));
        while (!left.isEmpty()) {
            Component k = left.pop();
            if (k instanceof JLabel) shown.add(((JLabel) k).getText());
            if (k instanceof Container) left.addAll(Arrays.asList(((Container) k).getComponents()));
        }
        // new Date(0).toString() is the text a page would show for a zero timestamp in the default
        // zone.
        assertTrue(shown.toString(), !shown.contains(new Date(0).toString()));
        return book;
    }

    @Test
    public void purchaseDeleteIsVetoedWhenTheUserAnswersNo() throws Exception {
        ObjectEntry purchase = ns.getObjectEntry("purchase1.sales.acme");
        // Queues the answer No for the confirmation dialog the delete raises; this is the test
        // that needs a display.
        ConsoleExample.answerLater("No");
        try {
            ConsoleExample.delete(items, ns, new Shell(null, ConsoleExample.selection(purchase)), purchase);
            // fail throws AssertionError, which the catch below does not take, so a delete that
            // goes through fails the test.
            fail("delete not vetoed");
        } catch (SnapinVetoException e) {
            // After the veto the purchase entry must still be in the directory.
            assertNotNull(ds.getEntry("cn=purchase1,ou=sales,o=acme"));
        }
    }

    @Test
    public void packageCostPageShowsThePerMinuteAndPerUsePrices() throws Exception {
        ObjectEntry pkg = ConsoleExample.create(items, ns, ns.getObjectEntry("sales.acme"), "commercePackage", "package1");
        // Charges are stored in hundredths: 25 shows as 0.25 per minute and 150 as 1.5 per use.
        ds.modify(pkg.getDN(), new Modification(ModificationType.REPLACE, "commerceChargeUsage", "25"),
            new Modification(ModificationType.REPLACE, "commerceChargeUse", "150"));
        PropertyBook book = ConsoleExample.openPages(items, new Shell(null, ConsoleExample.selection(pkg)), pkg);
        List<String> shown = new ArrayList<String>();
        Deque<Component> left = new ArrayDeque<Component>(Arrays.asList(book.getComponent()));
        while (!left.isEmpty()) {
            Component k = left.pop();
            if (k instanceof JLabel) shown.add(((JLabel) k).getText());
            if (k instanceof Container) left.addAll(Arrays.asList(((Container) k).getComponents()));
        }
        // The expected texts are built with the default locale's currency format; for example 0.25
        // is formatted first and then " per minute" is appended.
        NumberFormat price = NumberFormat.getCurrencyInstance(Locale.getDefault());
        assertTrue(shown.toString(), shown.contains(price.format(0.25) + " per minute"));
        assertTrue(shown.toString(), shown.contains(price.format(1.5) + " per use"));
    }

    @Test
    public void serviceItemsPurchaseAuditAndLeasingPagesOpenAndItemsAreSaved() throws Exception {
        // The first page snap-in registered for each object class must be of the named type.
        assertTrue(ConsoleExample.snapins(items, Shell.SNAPIN_PAGE, "commerceService").get(0) instanceof CommerceServiceAuthorizeNet);
        assertTrue(ConsoleExample.snapins(items, Shell.SNAPIN_PAGE, "App:Application").get(0) instanceof AppLeasingSnapin);
        ObjectEntry pkg = ConsoleExample.create(items, ns, ns.getObjectEntry("sales.acme"), "commercePackage", "package2");
        PropertyBook book = ConsoleExample.openPages(items, new Shell(null, ConsoleExample.selection(pkg)), pkg);
        JTabbedPane tabs = (JTabbedPane) book.getComponent();
        // The Items tab is looked up by its title.
        Container page = (Container) tabs.getComponentAt(tabs.indexOfTab("Items"));
        // The field found by its empty text takes the dotted item name; after Add and save, the
        // directory holds it as the DN cn=item1,ou=sales,o=acme.
        ConsoleExample.findText(page, "").setText("item1.sales.acme");
        ConsoleExample.findButton(page, "Add").doClick();
        assertTrue(book.save());
        assertEquals("cn=item1,ou=sales,o=acme", ds.getEntry(pkg.getDN()).getAttributeValue("commerceItems"));
        List<String> shown = new ArrayList<String>();
        // The purchase's pages and the organization's pages are walked into one list, taking
        // labels and the first entry of each non-empty list.
        for (ObjectEntry o : new ObjectEntry[] {ns.getObjectEntry("purchase1.sales.acme"), ns.getObjectEntry("acme")}) {
            Deque<Component> left = new ArrayDeque<Component>(Arrays.asList(
                ConsoleExample.openPages(items, new Shell(null, ConsoleExample.selection(o)), o).getComponent()));
            while (!left.isEmpty()) {
                Component k = left.pop();
                if (k instanceof JLabel) shown.add(((JLabel) k).getText());
                if (k instanceof JList && ((JList) k).getModel().getSize() > 0) shown.add(((JList) k).getModel().getElementAt(0).toString());
                if (k instanceof Container) left.addAll(Arrays.asList(((Container) k).getComponents()));
            }
        }
        // Across these pages, one must show the purchase's date and one must list the purchase by
        // DN.
        assertTrue(shown.toString(), shown.contains(new Date(Instant.parse("2024-03-01T12:00:00Z").toEpochMilli()).toString()));
        assertTrue(shown.toString(), shown.contains("cn=purchase1,ou=sales,o=acme"));
    }

    @Test
    public void serviceInvoiceFieldTakesEveryDigit() throws Exception {
        ObjectEntry service = ns.getObjectEntry("service1.sales.acme");
        Deque<Component> left = new ArrayDeque<Component>(Arrays.asList(
            ConsoleExample.openPages(items, new Shell(null, ConsoleExample.selection(service)), service).getComponent()));
        TextField invoice = null;
        while (!left.isEmpty()) {
            Component k = left.pop();
            // The last text field with key listeners, in walk order, is taken as the invoice
            // field.
            if (k instanceof TextField && k.getKeyListeners().length > 0) invoice = (TextField) k;
            if (k instanceof Container) left.addAll(Arrays.asList(((Container) k).getComponents()));
        }
        // A typed '7' is handed to each listener directly; a listener that rejected it would
        // consume the event.
        KeyEvent typed = new KeyEvent(invoice, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '7');
        for (KeyListener l : invoice.getKeyListeners()) l.keyTyped(typed);
        assertFalse(typed.isConsumed());
    }

    @Test
    public void iconChosenFromAFileIsReadAndCopiedWhole() throws Exception {
        File dir = Files.createTempDirectory("icons").toFile();
        File ico = new File(dir, "app.ico");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(ico));
        // Writes a 32 by 32 RGB image as an icon file, which the test then reads back.
        new IconFile().saveImageToIconStream(out, new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB));
        out.close();
        ImageConverter converter = new ImageConverter(new JPanel());
        // The file must yield exactly one image.
        assertEquals(1, converter.getImagesFromFile(ico.getPath()).length);
        File copy = new File(dir, "copy.ico");
        // Index 0 selects the first icon; the copy written to the stream must match the source
        // byte for byte.
        assertNotNull(converter.getIconFromFile(ico.getPath(), 0, new FileOutputStream(copy)));
        assertArrayEquals(Files.readAllBytes(ico.toPath()), Files.readAllBytes(copy.toPath()));
    }
}
