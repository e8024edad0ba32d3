// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.APJndiRepositoryObject): a plain in-memory host, called members only.
package com.tibco.portal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named object of the host's repository; save() stores it by kind and ID. The repository is the file repository.ser
 * of the host's install folder, read before each use and written after each change, so that the installer's objects
 * reach the host.
 */
public class APJndiRepositoryObject implements Cloneable, Serializable {
    private static Map<Class<?>, Map<String, APJndiRepositoryObject>> repository = new HashMap<>();
    private static int nextID;
    private String id;
    private String name;
    private String description;
    private Map<String, String> extra = new HashMap<>();

    public APJndiRepositoryObject() {
        synchronized (APJndiRepositoryObject.class) { read(); id = String.valueOf(++nextID); write(); }
    }

    private static File file() { return new File(APPortal.getPortalInstallationDirectory(), "repository.ser"); }

    @SuppressWarnings("unchecked")
    private static void read() {
        if (!file().exists()) return;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file()))) {
            nextID = in.readInt();
            repository = (Map<Class<?>, Map<String, APJndiRepositoryObject>>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()))) {
            out.writeInt(nextID);
            out.writeObject(repository);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getID() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getExtraProperty(String key) { return extra.get(key); }
    public void setExtraProperty(String key, String value) { extra.put(key, value); }

    public void save() throws APRepositoryWriteException, APInvalidSyntaxException {
        if (name == null || name.length() == 0) throw new APInvalidSyntaxException("name not set");
        synchronized (APJndiRepositoryObject.class) { read(); repository.computeIfAbsent(getClass(), k -> new HashMap<>()).put(id, this); write(); }
    }

    public void remove() {
        synchronized (APJndiRepositoryObject.class) { read(); repository.get(getClass()).remove(id); write(); }
    }

    public Object clone() throws CloneNotSupportedException {
        APJndiRepositoryObject o = (APJndiRepositoryObject) super.clone();
        o.extra = new HashMap<>(extra);
        return o;
    }

    /** The saved objects of a kind. */
    public static List all(Class<?> kind) {
        synchronized (APJndiRepositoryObject.class) { read(); return new ArrayList<>(repository.getOrDefault(kind, new HashMap<>()).values()); }
    }

    public static APJndiRepositoryObject byID(Class<?> kind, String id) {
        synchronized (APJndiRepositoryObject.class) { read(); return repository.getOrDefault(kind, new HashMap<>()).get(id); }
    }

    public static APJndiRepositoryObject byName(Class<?> kind, String name) {
        for (Object o : all(kind)) if (((APJndiRepositoryObject) o).getName().equals(name)) return (APJndiRepositoryObject) o;
        return null;
    }
}
