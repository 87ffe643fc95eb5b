package subscription;

/**
 * One reason offered when a subscription is cancelled; checked while the user has picked it.
 */
public class FeedbackItem {
    public final String text;
    public boolean checked;

    public FeedbackItem(String text) {
        this.text = text;
    }
}
