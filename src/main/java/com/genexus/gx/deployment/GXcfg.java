package com.genexus.gx.deployment;

/**
 * Configuration class of the deployment tools: Application.init reads the client settings file
 * client.cfg that lies next to it.
 */
public final class GXcfg {
}
