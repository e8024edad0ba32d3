// Stand-in for the admin console's Snapin (com.novell.application.console.snapin): what every snap-in answers.
package com.novell.application.console.snapin;

public interface Snapin {
    String getSnapinName();

    String getSnapinDescription();

    boolean initSnapin(InitSnapinInfo info);

    void shutdownSnapin();
}
