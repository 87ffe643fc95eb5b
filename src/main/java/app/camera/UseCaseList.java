package app.camera;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of quirks that can be looked up by type.
 */
public class UseCaseList {
    private final List<Quirk> useCases;

    /**
     * Constructs with a list of quirks.
     *
     * @param useCaseCollection A list of quirks. It can be empty.
     */
    public UseCaseList(List<Quirk> useCaseCollection) {
        // Copied, so later changes to the caller's list do not affect lookups. A null list throws
        // NullPointerException.
        useCases = new ArrayList<>(useCaseCollection);
    }

    /**
     * Returns whether the list contains any of the quirks that match the given class.
     *
     * @param quirkClass The class type to check.
     * @return Returns {@code true} if any of the quirks in the list is assignable to
     * the given class. Otherwise, return {@code false}.
     * @see Class#isAssignableFrom(Class)
     */
    public boolean containsType(Class<? extends Quirk> quirkClass) {
        for (Quirk useCase : useCases) {
            // Subclasses match here.
            if (quirkClass.isAssignableFrom(useCase.getClass())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the quirk that matches the given class from the list.
     *
     * @param quirkClass The class type to check.
     * @return The quirk instance or null if none available.
     */
    @SuppressWarnings("unchecked")
    public <T extends Quirk> T findByType(Class<T> quirkClass) {
        for (Quirk quirk : useCases) {
            // Only the exact class matches, so a subclass that containsType accepts gives null
            // here. The first match in list order wins.
            if (quirk.getClass() == quirkClass) {
                return (T)quirk;
            }
        }

        return null;
    }
}
