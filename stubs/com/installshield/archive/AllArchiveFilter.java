// Stand-in for the installer framework's archive filter that takes every entry (com.installshield.archive.AllArchiveFilter).
package com.installshield.archive;

public class AllArchiveFilter {
}
