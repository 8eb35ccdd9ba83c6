// Stand-in: Minecraft's NBT compound.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    /**
     * Holds plain Java values here, whereas Minecraft's compound holds NBT tag objects.
     */
    private final Map<String, Object> values = new HashMap<>();

    public boolean getBoolean(String key) {
        return (Boolean) values.getOrDefault(key, false);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return (String) values.getOrDefault(key, "");
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }
}
