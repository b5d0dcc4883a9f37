package unnamed;

/** Posted on the app bus when the speaking page's "more" entry is tapped. */
public class MoreEvent {
}
