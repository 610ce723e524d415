// Replacement of the billing framework's settings (outside code, not served): platform_config.properties
// from the class path, and the values that the host puts.
package com.braletor.lib_billing.common.config;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class PlatformConfig {
    private static final PlatformConfig INSTANCE = new PlatformConfig();

    private final Properties properties = new Properties();

    private PlatformConfig() {
        try (InputStream in = PlatformConfig.class.getClassLoader().getResourceAsStream("platform_config.properties")) {
            if (in != null) {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PlatformConfig getInstance() {
        return INSTANCE;
    }

    public String get(String key) {
        return properties.getProperty(key);
    }

    public void put(String key, String value) {
        properties.setProperty(key, value);
    }
}
