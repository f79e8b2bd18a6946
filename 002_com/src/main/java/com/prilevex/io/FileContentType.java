/*
 * Lists the content categories that FileInfo maps file types onto.
 */
package com.prilevex.io;

public enum FileContentType {
	Text,
	Image,
	AudioVideo,
	Audio,
	Video,
	Unresolved
}
