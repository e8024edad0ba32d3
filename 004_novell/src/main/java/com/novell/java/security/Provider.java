/*
 * Names the provider of a security implementation (name, version, description); MessageDigest
 * reports the one it came from.
 */
package com.novell.java.security;

import java.util.Properties;

public abstract class Provider extends Properties {

	private String name;
	private double version;
	private String info;

	protected Provider(String name, double version, String info) {
		this.name = name;
		this.version = version;
		this.info = info;
	}

	public String getName() {
		return name;
	}

	public double getVersion() {
		return version;
	}

	public String getInfo() {
		return info;
	}

	public String toString() {
		return name + " version " + version;
	}
}
