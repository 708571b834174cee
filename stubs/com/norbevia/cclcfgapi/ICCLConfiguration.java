// Stand-in for the configuration API: resolves a path relative to the install root.
package com.norbevia.cclcfgapi;

public interface ICCLConfiguration {
	String resolveEffectivePath(String path);
}
