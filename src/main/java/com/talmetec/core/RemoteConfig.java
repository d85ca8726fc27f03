package com.talmetec.core;

/**
 * The remote configuration that ConfigManager parses from JSON, keeps, and saves back as the
 * original string. No field of it is read yet, so Gson fills nothing and the JSON is what persists.
 */
public class RemoteConfig {
}
