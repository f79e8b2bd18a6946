package com.prilevex.plugins;

/**
 * The content a share plugin sends.
 */
public class ShareMessage {
}
