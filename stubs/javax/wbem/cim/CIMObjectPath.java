// Stand-in for the WBEM client API (javax.wbem.cim.CIMObjectPath): a class name and the keys of one instance.
package javax.wbem.cim;

import java.util.LinkedHashMap;
import java.util.Map;

public class CIMObjectPath {
    private final String className;
    private final Map<String, CIMValue> keys = new LinkedHashMap<String, CIMValue>();

    public CIMObjectPath() {
        this(null);
    }

    public CIMObjectPath(String className) {
        this.className = className;
    }

    public String getObjectName() {
        return className;
    }

    public void addKey(String name, CIMValue value) {
        keys.put(name, value);
    }

    public CIMProperty getKey(String name) {
        return keys.containsKey(name) ? new CIMProperty(name, keys.get(name)) : null;
    }
}
