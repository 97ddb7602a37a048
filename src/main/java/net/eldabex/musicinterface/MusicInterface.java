/*
 * Holds the one shared SLF4J logger, named musicinterface; the class cannot be instantiated.
 */
package net.eldabex.musicinterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common holder of the mod's logger.
 */
public final class MusicInterface {
    public static final Logger LOGGER = LoggerFactory.getLogger("musicinterface");

    private MusicInterface() {
    }
}
