/*
 * Plain data holder for a city. It is filled through the four-argument constructor or the setters,
 * and copy() duplicates it.
 */
package mobi.galteza.dotmedical.models;

/**
 * Modele d'une ville
 * cela contient les attributs suivant
 * - id
 * - state_id
 * - cnam
 * - name
 */
public class CityModel {
     /**
      * Fields stay null until set, and the getters return them exactly as stored, with no check or
      * conversion.
      */
     private String id;
     private String state_id;
     private String cnam;
     private String name;

     /**
      * Constructeur 
      */
     public CityModel(String id , String state_id, String cnam, String name) {
        this.id = id;
        this.state_id = state_id;
        this.cnam = cnam;
        this.name = name;
    }    
    
     
    /**
     * Constructeur vide
     */
    public  CityModel(){
    	
    }

    public void setId(String id){
        this.id = id;
    }
    public String getId(){
        return this.id;
    }
    
    public void setState_id(String state_id){
        this.state_id = state_id;
    }
    public String getState_id(){
        return this.state_id;
    }

    public void setCnam(String cnam){
        this.cnam = cnam;
    }
    public String getCnam(){
        return this.cnam;
    }

    public void setName(String name){
        this.name = name;
    }
    public String getName(){
        return this.name;
    }
    
    /**
     * copier ce model
     * @return CityModel copier
     */
    public CityModel copy(){
    	// Copies field by field. Because the fields are immutable Strings, sharing them is enough:
    	// a later setter on either object leaves the other one unchanged.
    	CityModel copy = new CityModel();
    	copy.id		=	this.id;
    	copy.state_id=	this.state_id;
    	copy.cnam	=	this.cnam;
    	copy.name	=	this.name;
    	
    	return copy;
    }
}
