package better.musicplayer.bean;

/**
 * One benefit listed on the VIP page: its title and icon.
 */
public class VipItem {
    private final String title;
    private final int iconRes;

    public VipItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
