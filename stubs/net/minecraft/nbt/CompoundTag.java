// Stand-in for Minecraft 1.20.1 (host): named values (int, boolean, nested compounds).
package net.minecraft.nbt;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serializable here, unlike Minecraft's tags, which are written as NBT.
 */
public class CompoundTag implements Serializable {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public void m_128365_(String key, CompoundTag value) {
        tags.put(key, value);
    }

    /** The stored compound itself, or a new empty one (not stored) when there is none. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public void m_128405_(String key, int value) {
        tags.put(key, value);
    }

    public int m_128451_(String key) {
        return tags.get(key) instanceof Integer value ? value : 0;
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, value);
    }

    public boolean m_128471_(String key) {
        return Boolean.TRUE.equals(tags.get(key));
    }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value instanceof CompoundTag tag ? tag.m_6426_() : value));
        return copy;
    }
}
