// Stand-in for ReloadableResourceManagerImpl (Minecraft 1.21.1 client): the class path's assets, then each folder of <gameDir>/resourcepacks by name (later wins).
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class class_3304 implements class_3300 {
    private final List<Path> roots = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    /** Scans the packs once; a null game directory means the class path alone. */
    public class_3304(File gameDir) {
        try {
            for (URL url : Collections.list(class_3304.class.getClassLoader().getResources("assets"))) {
                URI uri = url.toURI();
                if ("jar".equals(uri.getScheme())) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException alreadyOpen) {
                        // Opened by an earlier scan; Path.of below finds it.
                    }
                }
                add("classpath", Path.of(uri).getParent());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        // Every folder is loaded here, in name order, and pack.mcmeta is not checked, while the
        // game loads only enabled packs, zip files included.
        File[] packs = gameDir == null ? null : new File(gameDir, "resourcepacks").listFiles(File::isDirectory);
        if (packs != null) {
            Arrays.sort(packs, Comparator.comparing(File::getName));
            for (File pack : packs) {
                add(pack.getName(), pack.toPath());
            }
        }
    }

    private void add(String name, Path root) {
        roots.add(root);
        names.add(name);
    }

    @Override
    public List<class_3298> method_14489(class_2960 id) {
        List<class_3298> found = new ArrayList<>();
        for (int i = 0; i < roots.size(); i++) {
            Path file = roots.get(i).resolve("assets/" + id.method_12836() + "/" + id.method_12832());
            if (Files.isRegularFile(file)) {
                found.add(new class_3298(names.get(i), file));
            }
        }
        return found;
    }

    /** The file at {@code path} in every namespace of every pack, lowest priority first. */
    List<class_3298> findInEveryNamespace(String path) {
        List<class_3298> found = new ArrayList<>();
        for (int i = 0; i < roots.size(); i++) {
            Path assets = roots.get(i).resolve("assets");
            if (!Files.isDirectory(assets)) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path namespace : namespaces.sorted().toList()) {
                    Path file = namespace.resolve(path);
                    if (Files.isRegularFile(file)) {
                        found.add(new class_3298(names.get(i), file));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
