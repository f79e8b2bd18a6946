/*
 * One method; each implementation decides how the given object is shown.
 */
package com.prilevex;

/**
 * A view that shows one content object.
 */
public interface IContentControl {
	void setContent(Object content);
}
