// Stand-in for the web admin framework's RuntimePlugin (com.novell.emframe.dev): marks a page whose shouldShow is asked at run time.
package com.novell.emframe.dev;

public interface RuntimePlugin {
}
