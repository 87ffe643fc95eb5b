// Stand-in for Google Play Billing: which in-app message categories may be shown.
package com.android.billingclient.api;

import java.util.HashSet;
import java.util.Set;

public class InAppMessageParams {
    public static final class InAppMessageCategoryId {
        public static final int TRANSACTIONAL = 2;
    }

    private final Set<Integer> categories;

    private InAppMessageParams(Set<Integer> categories) {
        this.categories = categories;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final Set<Integer> categories = new HashSet<>();

        public Builder addInAppMessageCategoryToShow(int category) {
            categories.add(category);
            return this;
        }

        public InAppMessageParams build() {
            // The categories are never read, because this stub's showInAppMessages answers
            // NO_ACTION_NEEDED whatever they hold.
            return new InAppMessageParams(categories);
        }
    }
}
