package net.minecraftforge.common.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Forge's config category: a named block of typed properties and child categories,
 * both kept in file order.
 */
public class ConfigCategory {

    private final String name;
    final List<ConfigCategory> children = new ArrayList<>();
    /** Property name to its type letter and value, e.g. MaxEnergyIn to {"I", "800"}. */
    final Map<String, String[]> properties = new LinkedHashMap<>();

    ConfigCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ConfigCategory> getChildren() {
        return children;
    }

    /** The child of this name, or null. */
    ConfigCategory find(String childName) {
        for (ConfigCategory child : children) {
            if (child.name.equals(childName)) {
                return child;
            }
        }
        return null;
    }

    /** The child of this name, made where missing. */
    ConfigCategory child(String childName) {
        ConfigCategory child = find(childName);
        if (child == null) {
            child = new ConfigCategory(childName);
            children.add(child);
        }
        return child;
    }
}
