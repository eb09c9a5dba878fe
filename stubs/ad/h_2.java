package ad;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the event bus's subscriber annotation. */
@Retention(RetentionPolicy.RUNTIME)
public @interface h_2 {
}
