package com.novell.nps.i18n;

/**
 * Tells a ResourceFileMap where to look next for a resource file that has no
 * variant for the wanted locale, skin and device.
 * @see SkinPrioritySearchStrategy
 */
public interface ResourceFileSearchStrategy
{
	/**
	 * Moves currentFilePath one step along the chain of fallbacks of originalFilePath.
	 * A path left unchanged ends the search.
	 */
	public void modifyToNextDefault(ResourceFilePath originalFilePath,
		ResourceFilePath currentFilePath, ResourceFileMap resourceMap);
}
