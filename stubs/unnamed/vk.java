// Stand-in for WorkManager's Data: the key-value input of a worker.
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class vk {
    /** Empty data. */
    public static final vk c = new vk(new HashMap<String, Object>());

    public final Map<String, Object> a;

    public vk(Map<String, ?> values) {
        a = new HashMap<String, Object>(values);
    }

    public String b(String key) {
        Object value = a.get(key);
        return value instanceof String ? (String) value : null;
    }

    /** Serializes the data; throws IllegalStateException past the 10240-byte limit of work data. */
    public static byte[] c(vk data) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(data.a);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (bytes.size() > 10240) throw new IllegalStateException("Data cannot occupy more than 10240 bytes");
        return bytes.toByteArray();
    }
}
