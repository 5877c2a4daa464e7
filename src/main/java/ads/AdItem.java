package ads;

/**
 * One entry of the ads list: an app shown as an ad.
 */
public class AdItem {
    public final String name;
    public final String packageName;
    public final String icon;

    public AdItem(String name, String packageName, String icon) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
    }
}
