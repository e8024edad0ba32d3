/*
 * The parameters of an openStream call on a file-system entry: the open flags (1 read, 2 write)
 * and the data selector (which data stream to open; 255 selects an extended attribute, -1 the
 * entry's own data).
 */
package com.novell.service.file.nw;

public class DataAccessableParameters
{
    private int openFlags;
    private int dataSelector;

    public DataAccessableParameters(int openFlags, int dataSelector)
    {
        this.openFlags = openFlags;
        this.dataSelector = dataSelector;
    }

    public int getOpenFlags()
    {
        return openFlags;
    }

    public int getDataSelector()
    {
        return dataSelector;
    }

    /**
     * The name to open in the given name space: a DOS name space keeps its names in upper case.
     */
    public String checkParameters(String name, String nameSpace)
    {
        if (name == null)
            throw new IllegalArgumentException("name");
        if ("DOS".equalsIgnoreCase(nameSpace))
            return name.toUpperCase();
        return name;
    }
}
