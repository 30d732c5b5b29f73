// Stand-in for AndroidX FileProvider's SimplePathStrategy: a is the authority, b maps each root
// name of the provider's xml paths to its canonical folder.
package unnamed;

import java.io.File;
import java.util.Map;

public final class tu {
    public final String a;
    public final Map<String, File> b;

    public tu(String authority, Map<String, File> roots) {
        a = authority;
        b = roots;
    }
}
