package mediation.ad.drainage;

/**
 * One of the maker's own apps promoted in a "drainage" ad slot, as stored (Gson) per ad key in
 * DrainageStore.
 */
public class DrainageApp {
    private String pkg;
    private String title;
    private String description;

    public String getPkg() {
        return pkg;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
