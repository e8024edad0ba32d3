// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.APJndiRepositoryObject): a plain in-memory host, called members only.
package com.tibco.portal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A named object of the host's repository; save() stores it in memory by kind and ID. */
public class APJndiRepositoryObject implements Cloneable {
    private static final Map<Class<?>, Map<String, APJndiRepositoryObject>> repository = new HashMap<>();
    private static int nextID;
    private String id;
    private String name;
    private String description;
    private Map<String, String> extra = new HashMap<>();

    public APJndiRepositoryObject() {
        synchronized (repository) { id = String.valueOf(++nextID); }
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
        synchronized (repository) { repository.computeIfAbsent(getClass(), k -> new HashMap<>()).put(id, this); }
    }

    public void remove() {
        synchronized (repository) { all(getClass()).remove(this); repository.get(getClass()).remove(id); }
    }

    public Object clone() throws CloneNotSupportedException {
        APJndiRepositoryObject o = (APJndiRepositoryObject) super.clone();
        o.extra = new HashMap<>(extra);
        return o;
    }

    /** The saved objects of a kind. */
    public static List all(Class<?> kind) {
        synchronized (repository) { return new ArrayList<>(repository.getOrDefault(kind, new HashMap<>()).values()); }
    }

    public static APJndiRepositoryObject byID(Class<?> kind, String id) {
        synchronized (repository) { return repository.getOrDefault(kind, new HashMap<>()).get(id); }
    }

    public static APJndiRepositoryObject byName(Class<?> kind, String name) {
        for (Object o : all(kind)) if (((APJndiRepositoryObject) o).getName().equals(name)) return (APJndiRepositoryObject) o;
        return null;
    }
}
