package mobi.galteza.dotmedical.models;

/**
 * Model d'une specialité
 * cela contient les attributs suivant
 * - id
 * - occupation_id
 * - cnam
 * - name
 */
public class SpecialityModel {
     /**
      * Ids are strings; occupation_id links this speciality to an occupation by id.
      */
     private String id;
     private String occupation_id;
     private String cnam;
     private String name;
     
     /**
      * Construction 
      * @param id id de la specialité
      * @param occupation_id id du porfession
      * @param cnam code de cnam
      * @param name nom de cette speciialité
      */
     public SpecialityModel(String id , String occupation_id, String cnam, String name) {
        this.id = id;
        this.occupation_id = occupation_id;
        this.cnam = cnam;
        this.name = name;
    }     
     
    /**
     * constructeur vide
     */
    public  SpecialityModel(){
    	
    }

    public void setId(String id){
        this.id = id;
    }
    public String getId(){
        return this.id;
    }
    
    public void setOccupation_id(String occupation_id){
        this.occupation_id = occupation_id;
    }
    public String getOccupation_id(){
        return this.occupation_id;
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
     * Copier ce model
     * @return SpecialityModel 
     */
    public SpecialityModel copy(){
    	// Field by field copy; the shared strings are immutable, so the copy can change without
    	// affecting the original.
    	SpecialityModel copy = new SpecialityModel();
    	copy.id					=	this.id;
    	copy.occupation_id		=	this.occupation_id;
    	copy.cnam				=	this.cnam;
    	copy.name				=	this.name;
    	
    	return copy;
    }
}
