package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Forge's configuration file, in Forge's brace-nested .cfg layout:
 * <pre>
 * Capacitors {
 *     sixteenCapacitor {
 *         main {
 *             I:MaxEnergyIn=800
 *         }
 *     }
 * }
 * </pre>
 * A dotted category name is a path of nested categories.
 */
public class Configuration {

    private final File file;
    private final boolean caseSensitiveCustomCategories;
    private final ConfigCategory root = new ConfigCategory("");

    public Configuration(File file, boolean caseSensitiveCustomCategories) {
        this.file = file;
        this.caseSensitiveCustomCategories = caseSensitiveCustomCategories;
    }

    public void load() {
        root.children.clear();
        if (!file.exists()) {
            return;
        }
        try {
            Deque<ConfigCategory> open = new ArrayDeque<>();
            open.push(root);
            for (String raw : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String line = raw.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.endsWith("{")) {
                    open.push(open.peek().child(unquote(line.substring(0, line.length() - 1).trim())));
                } else if (line.equals("}")) {
                    open.pop();
                } else if (line.indexOf(':') == 1 && line.indexOf('=') > 2) {
                    int equals = line.indexOf('=');
                    open.peek().properties.put(unquote(line.substring(2, equals)), new String[]{line.substring(0, 1), line.substring(equals + 1)});
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + file, e);
        }
    }

    public void save() {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            // Only this header is written; the property comments that Forge puts in the file are
            // never saved here.
            out.println("# Configuration file");
            for (ConfigCategory category : root.children) {
                write(out, category, "");
            }
        } catch (IOException e) {
            throw new RuntimeException("Cannot write " + file, e);
        }
    }

    private static void write(PrintWriter out, ConfigCategory category, String indent) {
        out.println();
        out.println(indent + quote(category.getName()) + " {");
        for (Map.Entry<String, String[]> property : category.properties.entrySet()) {
            out.println(indent + "    " + property.getValue()[0] + ":" + quote(property.getKey()) + "=" + property.getValue()[1]);
        }
        for (ConfigCategory child : category.children) {
            write(out, child, indent + "    ");
        }
        out.println(indent + "}");
    }

    private static String quote(String name) {
        return name.matches("[\\w.-]+") ? name : "\"" + name + "\"";
    }

    private static String unquote(String name) {
        return name.length() > 1 && name.startsWith("\"") && name.endsWith("\"") ? name.substring(1, name.length() - 1) : name;
    }

    public boolean hasCategory(String category) {
        ConfigCategory current = root;
        for (String part : path(category)) {
            current = current.find(part);
            if (current == null) {
                return false;
            }
        }
        return true;
    }

    /** The category at this dotted path, made with its parents where missing. */
    public ConfigCategory getCategory(String category) {
        ConfigCategory current = root;
        for (String part : path(category)) {
            current = current.child(part);
        }
        return current;
    }

    private String[] path(String category) {
        return (caseSensitiveCustomCategories ? category : category.toLowerCase(Locale.ENGLISH)).split("\\.");
    }

    /** The file's value, the default where it is missing (and then added), not a number or outside min..max. */
    public int getInt(String name, String category, int defaultValue, int minValue, int maxValue, String comment) {
        try {
            int value = Integer.parseInt(value(name, category, "I", Integer.toString(defaultValue)).trim());
            // Forge clamps an out-of-range value to minValue or maxValue and writes the comment
            // and range into the file; this stub returns defaultValue instead and ignores comment,
            // so 900 with a max of 800 gives the default, not 800.
            return value < minValue || value > maxValue ? defaultValue : value;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** As getInt, for a decimal value. */
    public float getFloat(String name, String category, float defaultValue, float minValue, float maxValue, String comment) {
        try {
            float value = Float.parseFloat(value(name, category, "D", Float.toString(defaultValue)).trim());
            // As in getInt, an out-of-range value gives defaultValue here, where Forge clamps it
            // to the nearer bound.
            return value >= minValue && value <= maxValue ? value : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private String value(String name, String category, String type, String defaultValue) {
        return getCategory(category).properties.computeIfAbsent(name, key -> new String[]{type, defaultValue})[1];
    }
}
