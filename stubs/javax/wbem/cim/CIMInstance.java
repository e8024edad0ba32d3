// Stand-in for the WBEM client API (javax.wbem.cim.CIMInstance): the property values of a new instance.
package javax.wbem.cim;

import java.util.HashMap;
import java.util.Map;

public class CIMInstance {
    private final Map<String, CIMValue> properties = new HashMap<String, CIMValue>();

    public void setProperty(String name, CIMValue value) throws CIMException {
        properties.put(name, value);
    }

    public CIMProperty getProperty(String name) {
        return new CIMProperty(name, properties.get(name));
    }
}
