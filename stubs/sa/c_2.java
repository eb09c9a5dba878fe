package sa;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the app store's install request and its builder. */
public class c_2 {

    final List<String> modules = new ArrayList<>();

    public static c_2 c() {
        return new c_2();
    }

    public c_2 a(String moduleName) {
        modules.add(moduleName);
        return this;
    }

    public c_2 b() {
        return this;
    }
}
