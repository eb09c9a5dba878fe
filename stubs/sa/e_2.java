package sa;

/** Stand-in for the app store's install state listener. */
public interface e_2 {
    void a(d_2 state);
}
