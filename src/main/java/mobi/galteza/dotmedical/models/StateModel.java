package mobi.galteza.dotmedical.models;

/**
 * Model de State
 * cela contient les attributs suivant
 * - id
 * - cnam
 * - name
 */
public class StateModel {
     /**
      * Only id, cnam and name are held here; city entries point to a state through state_id.
      */
     private String id;
     private String cnam;
     private String name;
     
     
     /**
      * Constructeur pour assigner des valeurs
      * @param id Id de cet etat
      * @param cnam code cnam
      * @param name name de cet etat
      */
    public StateModel(String id , String cnam, String name) {
        this.id = id;
        this.cnam = cnam;
        this.name = name;
    }  
    
    
    /**
     * Constructeur vide
     */
    public  StateModel(){
    	
    }

    public void setId(String id){
        this.id = id;
    }
    public String getId(){
        return this.id;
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
     * @return state model copier
     */
    public StateModel copy(){
    	// Copies the three fields by reference, which is enough because strings are immutable.
    	StateModel copy = new StateModel();
    	copy.id		=	this.id;
    	copy.cnam	=	this.cnam;
    	copy.name	=	this.name;
    	
    	return copy;
    }
}
