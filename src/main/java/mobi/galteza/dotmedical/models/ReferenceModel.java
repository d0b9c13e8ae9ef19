/*
 * Holds one directory reference as plain strings. It is filled either by the full constructor or
 * by the empty one plus setters, and copy produces a field-by-field duplicate.
 */
package mobi.galteza.dotmedical.models;

/**
 * Modele d'une reference
 * cela contient les attributs suivant
 * - id
 * - city_id
 * - speciality_id
 * - name
 * - address
 * - tel
 * - fax
 * - latitude
 * - longitude
 * - email
 */
public class ReferenceModel {
     /**
      * Reference id; the details tests look favourites up in the database by this value, e.g.
      * "101".
      */
     private String id;
     /**
      * Matched against stored city ids: in the details test, city "1" of state "1" is shown as
      * "Tunis Centre, Tunis".
      */
     private String city_id;
     private String speciality_id;
     private String name;
     private String address;
     /**
      * Kept as typed. The map shows it after " Tel: ", and an empty value hides the call line on
      * the details screen.
      */
     private String tel;
     private String fax;
     /**
      * Decimal degrees as text. Dotmedical_Map parses it with Double.parseDouble, so it must be
      * numeric there. "0" together with a "0" longitude hides the map line on the details screen.
      */
     private String latitude;
     private String longitude;
     private String email;

     /**
      * Constructeur 
      */
     public ReferenceModel(String id, String city_id, String speciality_id, String name, String address, String tel, String fax, String latitude, String longitude, String email) {
        this.id = id;
        this.city_id = city_id;
        this.speciality_id = speciality_id;
        this.name = name;
        this.address = address;
        this.tel = tel;
        this.fax = fax;
        this.latitude = latitude;
        this.longitude = longitude;
        this.email = email;
    }    
    
     
    /**
     * Constructeur vide
     */
    public  ReferenceModel(){
    	
    }

    public void setId(String id){
        this.id = id;
    }
    public String getId(){
        return this.id;
    }

    public void setCity_id(String city_id){
        this.city_id = city_id;
    }
    public String getCity_id(){
        return this.city_id;
    }

    public void setSpeciality_id(String speciality_id){
        this.speciality_id = speciality_id;
    }
    public String getSpeciality_id(){
        return this.speciality_id;
    }

    public void setName(String name){
        this.name = name;
    }
    public String getName(){
        return this.name;
    }

    public void setAddress(String address){
        this.address = address;
    }
    public String getAddress(){
        return this.address;
    }

    public void setTel(String tel){
        this.tel = tel;
    }
    public String getTel(){
        return this.tel;
    }

    public void setFax(String fax){
        this.fax = fax;
    }
    public String getFax(){
        return this.fax;
    }

    public void setLatitude(String latitude){
        this.latitude = latitude;
    }
    public String getLatitude(){
        return this.latitude;
    }

    public void setLongitude(String longitude){
        this.longitude = longitude;
    }
    public String getLongitude(){
        return this.longitude;
    }

    public void setEmail(String email){
        this.email = email;
    }
    public String getEmail(){
        return this.email;
    }
    
    /**
     * copier ce model
     * @return ReferenceModel copier
     */
    public ReferenceModel copy(){
    	// Strings are immutable, so sharing them leaves the copy unaffected by later setter calls
    	// on the original.
    	ReferenceModel copy = new ReferenceModel();
    	copy.id	=	this.id;
    	copy.city_id	=	this.city_id;
    	copy.speciality_id	=	this.speciality_id;
    	copy.name	=	this.name;
    	copy.address	=	this.address;
    	copy.tel	=	this.tel;
    	copy.fax	=	this.fax;
    	copy.latitude	=	this.latitude;
    	copy.longitude	=	this.longitude;
    	copy.email	=	this.email;
    	
    	return copy;
    }
}
