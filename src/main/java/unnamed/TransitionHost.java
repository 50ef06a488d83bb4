package unnamed;

/**
 * The owner of the shared elements that TransitionNameRestorer renames.
 */
public interface TransitionHost {
}
