package unnamed;

import java.util.List;

/** One page of the message center list. */
public class MessageResponse {
    public int total;
    public List<MessageItem> items;

    /** A message: status 0 is unread; link is the route it opens. */
    public static class MessageItem {
        public long id;
        public String title;
        public String content;
        public String cover;
        public String logo;
        public String link;
        public long time;
        public int status;
    }
}
