/*
 * Downloads an XML feed and turns it into lists of model objects, one list type per method. Each
 * method builds an android.sax tree rooted at <data> and listens for one kind of direct child
 * element. For each such element it copies XML attributes into one reused scratch object and
 * appends that object's copy() to the result list. Then Xml.parse reads a new stream opened by the
 * base class. Each call opens its own connection, so parsing a second list fetches the feed again.
 * Any parse or I/O failure is rethrown wrapped in a RuntimeException, so callers get either a full
 * list or an exception, never a partial list.
 */
package mobi.galteza.dotmedical.parser;

import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import java.util.ArrayList;

import mobi.galteza.dotmedical.models.CityModel;
import mobi.galteza.dotmedical.models.ReferenceModel;
import mobi.galteza.dotmedical.models.SpecialityModel;
import mobi.galteza.dotmedical.models.StateModel;
import mobi.galteza.dotmedical.models.State_Count;

import org.xml.sax.Attributes;

public class AndroidSaxFeedParser extends BaseFeedParser {
  public AndroidSaxFeedParser(String feedUrl) {
    super(feedUrl);
  }

  /**
   * Returns the URL as text; it matches the string given to the constructor only after URL
   * normalisation.
   */
  public String getfeed() {
	  return this.getFeedUrl();
  }

  public ArrayList<State_Count> parse_StateCount() {
	// Scratch object shared by every callback of this parse; its fields are overwritten at each
	// element.
	final State_Count currentRssItem = new State_Count();
    final ArrayList<State_Count> rssItems = new ArrayList<State_Count>();
    RootElement root = new RootElement("data");
    // Only <result> elements directly under the root <data> match; elements with that name nested
    // deeper are ignored.
    Element element = root.getChild("result");
    element.setStartElementListener(new StartElementListener(){
        public void start(Attributes attributes) {
        	// Only the "count" attribute is read, so <data><result count="12"/></data> yields one
        	// item whose nbr is "12"; a missing attribute sets null.
        	currentRssItem.setNbr(attributes.getValue("count"));        	
            // The scratch object is reused, so the list stores what copy() returns rather than the
            // scratch object itself.
            rssItems.add(currentRssItem.copy());
        }
    });


    try {
      // Runs synchronously on the calling thread, including the network read, and returns only
      // when the whole document has been read.
      Xml.parse(this.getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    return rssItems;
  }

  /**
   * Same pattern as parse_StateCount, reading id, cnam and name from each <state> child of <data>.
   */
  public ArrayList<StateModel> parse_StateModel() {
		final StateModel currentRssItem = new StateModel();
	    final ArrayList<StateModel> rssItems = new ArrayList<StateModel>();
	    RootElement root = new RootElement("data");
	    Element element = root.getChild("state");
	    element.setStartElementListener(new StartElementListener(){
	        public void start(Attributes attributes) {
	        	currentRssItem.setId(attributes.getValue("id"));
	        	currentRssItem.setCnam(attributes.getValue("cnam"));
	        	currentRssItem.setName(attributes.getValue("name"));
	            rssItems.add(currentRssItem.copy());
	        }
	    });


	    try {
	      Xml.parse(this.getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
	    } catch (Exception e) {
	      throw new RuntimeException(e);
	    }
	    return rssItems;
  }
  
  /**
   * Reads id, cnam, occupation_id and name from each direct <speciality> child of <data>; a
   * document with none returns an empty list.
   */
  public ArrayList<SpecialityModel> parse_SpecialityModel() {
		final SpecialityModel currentRssItem_Speciality = new SpecialityModel();
	    final ArrayList<SpecialityModel> rssItems_Speciality = new ArrayList<SpecialityModel>();
	    RootElement root = new RootElement("data");
	    Element element = root.getChild("speciality");
	    element.setStartElementListener(new StartElementListener(){
	        public void start(Attributes attributes) {
	        	currentRssItem_Speciality.setId(attributes.getValue("id"));
	        	currentRssItem_Speciality.setCnam(attributes.getValue("cnam"));
	        	currentRssItem_Speciality.setOccupation_id(attributes.getValue("occupation_id"));
	        	currentRssItem_Speciality.setName(attributes.getValue("name"));
	        	rssItems_Speciality.add(currentRssItem_Speciality.copy());
	        }
	    });


	    try {
	      Xml.parse(this.getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
	    } catch (Exception e) {
	      throw new RuntimeException(e);
	    }
	    return rssItems_Speciality;
	}
    

    /**
     * Reads id, cnam, state_id and name from each direct <city> child of <data>.
     */
    public ArrayList<CityModel> parse_CityModel() {
		final CityModel currentRssItem_city = new CityModel();
	    final ArrayList<CityModel> rssItems_city = new ArrayList<CityModel>();
	    RootElement root = new RootElement("data");
	    Element element = root.getChild("city");
	    element.setStartElementListener(new StartElementListener(){
	        public void start(Attributes attributes) {
	        	currentRssItem_city.setId(attributes.getValue("id"));
	        	currentRssItem_city.setCnam(attributes.getValue("cnam"));
	        	currentRssItem_city.setState_id(attributes.getValue("state_id"));
	        	currentRssItem_city.setName(attributes.getValue("name"));
	        	rssItems_city.add(currentRssItem_city.copy());
	        }
	    });


	    try {
	      Xml.parse(this.getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
	    } catch (Exception e) {
	      throw new RuntimeException(e);
	    }
	    return rssItems_city;
	}
  
	/**
	 * Reads ten attributes from each direct <reference> child, including tel, latitude and
	 * longitude as unparsed strings; absent attributes set null.
	 */
	public ArrayList<ReferenceModel> parse_ReferenceModel() {
		final ReferenceModel currentRssItem_reference = new ReferenceModel();
	    final ArrayList<ReferenceModel> rssItems_reference = new ArrayList<ReferenceModel>();
	    RootElement root = new RootElement("data");
	    Element element = root.getChild("reference");
	    element.setStartElementListener(new StartElementListener(){
	        public void start(Attributes attributes) {
	        	currentRssItem_reference.setId(attributes.getValue("id"));
	        	currentRssItem_reference.setCity_id(attributes.getValue("city_id"));
	        	currentRssItem_reference.setSpeciality_id(attributes.getValue("speciality_id"));
	        	currentRssItem_reference.setName(attributes.getValue("name"));
	        	currentRssItem_reference.setAddress(attributes.getValue("address"));
	        	currentRssItem_reference.setTel(attributes.getValue("tel"));
	        	currentRssItem_reference.setFax(attributes.getValue("fax"));
	        	currentRssItem_reference.setLatitude(attributes.getValue("latitude"));
	        	currentRssItem_reference.setLongitude(attributes.getValue("longitude"));
	        	currentRssItem_reference.setEmail(attributes.getValue("email"));
	        	rssItems_reference.add(currentRssItem_reference.copy());
	        }
	    });


	    try {
	      Xml.parse(this.getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
	    } catch (Exception e) {
	      throw new RuntimeException(e);
	    }
	    return rssItems_reference;
	}
  
  
  
}
