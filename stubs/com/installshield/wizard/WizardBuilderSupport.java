// Stand-in for the installer framework's build-time support (com.installshield.wizard.WizardBuilderSupport):
// collects what a bean asks to have packed into the installer; nothing is packed here.
package com.installshield.wizard;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WizardBuilderSupport {
    private final List<String> entries = new ArrayList<String>();

    public List<String> getEntries() { return entries; }
    public void putClass(String className) throws IOException { entries.add("class " + className); }
    public void putArchive(String archive, Object filter) throws IOException { entries.add("archive " + archive); }
    public void putPackage(String packageName) throws IOException { entries.add("package " + packageName); }
    public void putRequiredService(String service) throws IOException { entries.add("service " + service); }
    public void putResourceBundles(String bundle) throws IOException { entries.add("bundle " + bundle); }
    public void putResourceBundles(String bundle, Locale[] locales) throws IOException { putResourceBundles(bundle); }
    public String putResource(InputStream in, String name) throws IOException { in.close(); entries.add("resource " + name); return name; }
    public Locale[] getSelectedLocales() { return new Locale[] { Locale.getDefault() }; }
    public void logEvent(Object source, String type, Object message) { Wizard.log(source, type, message); }
}
