/*
 * Holds the feed address, parsed once when the parser is built, and opens a new connection to it
 * on each request for a stream. Checked URL and I/O exceptions become RuntimeExceptions, so
 * subclasses and callers do not declare them.
 */
package mobi.galteza.dotmedical.parser;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class BaseFeedParser implements FeedParser {
  // names of the XML tags
  static final String CHANNEL = "channel";
  static final String PUB_DATE = "pubDate";
  static final String DESCRIPTION = "description";
  static final String LINK = "link";
  static final String TITLE = "title";
  static final String ITEM = "item";
  static final String CATEGORY = "category";
  static final String THUMB = "thumb";

  /**
   * Final and set once, so a parser instance always reads the same address.
   */
  private final URL feedUrl;

  /**
   * A malformed string fails here, at construction, rather than at the first parse.
   */
  protected BaseFeedParser(String feedUrl){
    try {
      this.feedUrl = new URL(feedUrl);
    } catch (MalformedURLException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Each call opens a separate connection, and the caller receives the returned stream.
   */
  protected InputStream getInputStream() {    
      try {
        return feedUrl.openConnection().getInputStream();    
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
  }

  public String getFeedUrl() {
	  return this.feedUrl.toString();
  }
  
}
