// Stand-in for the installer framework's wizard (com.installshield.wizard.Wizard): holds the tree,
// services, state, user interface and title of one run, resolves $P(product property),
// $W(bean.property) and $L(bundle, key, args...) in strings, reads and writes bean properties, and logs.
package com.installshield.wizard;

import com.installshield.product.service.product.ProductService;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Wizard {
    private static final Pattern EXPRESSION = Pattern.compile("\\$([PWL])\\(([^()]*)\\)");
    private final WizardTree wizardTree = new WizardTree();
    private final WizardServices services = new WizardServices();
    private final WizardState state = new WizardState();
    private Object ui;
    private String title;
    private java.io.File resourceDirectory = new java.io.File(".");

    public WizardTree getWizardTree() { return wizardTree; }
    public WizardServices getServices() { return services; }
    public WizardState getState() { return state; }
    public Object getUI() { return ui; }
    public void setUI(Object ui) { this.ui = ui; }
    public String getTitle() { return title; }
    /** Where the installer's resources are, by default the directory it runs in. */
    public java.io.File getResourceDirectory() { return resourceDirectory; }
    public void setResourceDirectory(java.io.File dir) { resourceDirectory = dir; }
    public void setTitle(String title) { this.title = title; }

    public String resolveString(String s) {
        if (s == null) return null;
        Matcher m = EXPRESSION.matcher(s);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String value;
            try {
                value = String.valueOf(resolve(m.group(1).charAt(0), m.group(2)));
            } catch (Exception e) {
                value = "";
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    private Object resolve(char kind, String arg) throws Exception {
        if (kind == 'P') {
            return ((ProductService) services.getService("productService")).getProductTreeProperty("/product.xml", arg.trim());
        }
        if (kind == 'W') {
            int dot = arg.indexOf('.');
            return getProperty(wizardTree.getBean(arg.substring(0, dot).trim()), arg.substring(dot + 1).trim());
        }
        String[] parts = arg.split(",");
        String text = ResourceBundle.getBundle(parts[0].trim()).getString(parts[1].trim());
        if (parts.length == 2) return text;
        Object[] args = new Object[parts.length - 2];
        for (int i = 2; i < parts.length; i++) args[i - 2] = parts[i].trim();
        return MessageFormat.format(text, args);
    }

    public static Object getProperty(Object bean, String name) throws Exception {
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : bean.getClass().getMethods()) {
            if ((m.getName().equals("get" + suffix) || m.getName().equals("is" + suffix)) && m.getParameterTypes().length == 0) {
                return m.invoke(bean);
            }
        }
        throw new NoSuchMethodException(bean.getClass().getName() + "." + name);
    }

    public static void setProperty(Object bean, String name, Object value) throws Exception {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                m.invoke(bean, value);
                return;
            }
        }
        throw new NoSuchMethodException(bean.getClass().getName() + "." + setter);
    }

    /**
     * Messages are only printed to standard output, with a stack trace for a Throwable; nothing
     * goes through the framework's log service or its log files.
     */
    public static void log(Object source, String type, Object message) {
        String from = source == null ? "" : source.getClass().getName();
        System.out.println("[" + type + "] " + from + ": " + message);
        if (message instanceof Throwable) ((Throwable) message).printStackTrace(System.out);
    }
}
