// Stand-in for the host receipt framework, which cannot be had here.
package kd.ebg.receipt.common.framework.receipt.util;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class EBConfigBuilder {

    private static final EBConfigBuilder INSTANCE = new EBConfigBuilder();

    private final Map<String, Properties> settings = new ConcurrentHashMap<>();

    public static EBConfigBuilder getInstance() {
        return INSTANCE;
    }

    public void setSettings(String bankLoginID, Properties loginSettings) {
        settings.put(bankLoginID, loginSettings);
    }

    public String getSetting(String bankLoginID, String name) {
        return settings.get(bankLoginID).getProperty(name);
    }

    public <T> T buildConfig(Class<T> type, String bankLoginID) {
        try {
            T config = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                field.setAccessible(true);
                field.set(config, getSetting(bankLoginID, field.getName()));
            }
            return config;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + type.getName(), e);
        }
    }
}
