package unnamed;

/**
 * One banner of a list page: its image, the page it opens and its title; type "1" marks the large
 * style.
 */
public class BannerItem {
    public String title;
    public String url;
    public String type;
    public String imageUrl;
}
