package sa;

import java.util.List;

/** Stand-in for the app store's install session state. */
public class d_2 {

    private final int id;
    private final List<String> modules;
    private long bytes;
    private final boolean fail;
    private int status = 2;

    d_2(int id, List<String> modules, boolean fail) {
        this.id = id;
        this.modules = modules;
        this.fail = fail;
    }

    void advance() {
        if (bytes < j()) {
            bytes += 1024;
        } else {
            status = status == 4 ? 5 : fail ? 6 : 4;
        }
    }

    public int h() {
        return id;
    }

    public int i() {
        return status;
    }

    public List<String> f() {
        return modules;
    }

    public long a() {
        return bytes;
    }

    public long j() {
        return 4096;
    }
}
