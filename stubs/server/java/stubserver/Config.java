// Local stand-in for the app's API, config and static servers (test/dev use only, never deployed).
// The config host's /m/config and /p/config: modules read from data/config/*.json, answered as
// the app decodes them (AES/CBC/PKCS5Padding, key = MD5 of the protocol key, zero IV, raw bytes).
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Config {
    /** The key the app's config client passes to its decoder. */
    static final String PROTOCOL_KEY = "hwibHQoiwggVwx2I";

    private final Path dir;

    Config(Path dir) { this.dir = dir; }

    /** Each data/config/NAME.json is {"version": N, "data": {...}}; NAME is the module id. Read per request. */
    @SuppressWarnings("unchecked")
    Map<String, Map<String, Object>> modules() {
        Map<String, Map<String, Object>> out = new TreeMap<>();
        try (Stream<Path> files = Files.list(dir)) {
            for (Path f : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".json"))::iterator) {
                String name = f.getFileName().toString().replaceFirst("\\.json$", "");
                out.put(name, (Map<String, Object>) Json.parse(Files.readString(f)));
            }
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return out;
    }

    /**
     * The plain JSON answer. moduleid names one module; an empty moduleid (what the app sends) gets all
     * modules merged into one data object, whose "version" is the highest module version. A numeric
     * file_ver >= that version gets "data":{} (the app's "no newer data" case).
     */
    @SuppressWarnings("unchecked")
    String answer(Http r) {
        String moduleId = r.param("moduleid"), fileVer = r.param("file_ver");
        Map<String, Map<String, Object>> all = modules();
        List<Map<String, Object>> chosen = moduleId.isEmpty() ? List.copyOf(all.values())
                : all.containsKey(moduleId) ? List.of(all.get(moduleId)) : List.of();
        if (chosen.isEmpty()) return Json.write(Json.obj("code", 404, "error_code", 404, "msg", "unknown module: " + moduleId));
        long version = 0;
        Map<String, Object> data = new LinkedHashMap<>();
        for (Map<String, Object> m : chosen) {
            version = Math.max(version, ((Number) m.getOrDefault("version", 0L)).longValue());
            data.putAll((Map<String, Object>) m.get("data"));
        }
        data.put("version", version);
        boolean current;
        try { current = Long.parseLong(fileVer.trim()) >= version; } catch (NumberFormatException e) { current = false; }
        return Json.write(Json.obj("code", 200, "error_code", 0, "msg", current ? "no newer config" : "ok",
                "version", version, "data", current ? Map.of() : data));
    }

    static byte[] encrypt(String json) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] key = MessageDigest.getInstance("MD5").digest(PROTOCOL_KEY.getBytes(StandardCharsets.UTF_8));
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            return c.doFinal(json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
}
