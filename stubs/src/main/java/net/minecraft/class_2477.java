// Stand-in for Language (Minecraft 1.21.1 client): English strings merged from every pack's lang/en_us.json.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class class_2477 {
    private static class_2477 instance;
    private final Map<String, String> strings = new HashMap<>();

    private class_2477(class_3304 packs) {
        for (class_3298 resource : packs.findInEveryNamespace("lang/en_us.json")) {
            try (Reader reader = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                json.entrySet().forEach(e -> strings.put(e.getKey(), e.getValue().getAsString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static class_2477 method_10517() {
        if (instance == null) {
            instance = new class_2477(new class_3304(null));
        }
        return instance;
    }

    static void load(class_3304 packs) {
        instance = new class_2477(packs);
    }

    public String method_4679(String key, String fallback) {
        return strings.getOrDefault(key, fallback);
    }

    public class_5481 method_30934(class_5348 text) {
        String plain = text.getString();
        // The result keeps only plain text, while the game keeps each part's style.
        return () -> plain;
    }
}
