package mobi.galteza.dotmedical;

/**
 * Onglet Carte des pharmacies : le meme que celui des medecins.
 */
public class Pharmaciens_Map extends Dotmedical_Map {
}
