/*
 * The parse methods a feed parser exposes, one per model type, each returning every matching
 * record found in the feed.
 */
package mobi.galteza.dotmedical.parser;

import java.util.List;

import mobi.galteza.dotmedical.models.CityModel;
import mobi.galteza.dotmedical.models.ReferenceModel;
import mobi.galteza.dotmedical.models.SpecialityModel;
import mobi.galteza.dotmedical.models.StateModel;
import mobi.galteza.dotmedical.models.State_Count;

public interface FeedParser {

    /**
     * Returns List, so implementations may return a more specific list type, as ArrayList is here.
     */
    List<CityModel> parse_CityModel();

    List<State_Count> parse_StateCount();

    List<ReferenceModel> parse_ReferenceModel();

    List<SpecialityModel> parse_SpecialityModel();

    List<StateModel> parse_StateModel();

}
