package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The next id to give a view made in code.
 */
public class ViewIdGenerator {
    public static final AtomicInteger nextGeneratedId = new AtomicInteger(1);
}
