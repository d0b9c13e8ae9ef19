package mobi.galteza.dotmedical.models;

/**
 * Modele du nombre d'etats
 * cela contient l'attribut suivant
 * - nbr
 */
public class State_Count {
     /**
      * The count is kept as text and is null until setNbr is called.
      */
     private String nbr;

    /**
     * Constructeur vide
     */
    public  State_Count(){
    	
    }

    public void setNbr(String nbr){
        this.nbr = nbr;
    }
    public String getNbr(){
        return this.nbr;
    }

    /**
     * copier ce model
     * @return State_Count copier
     */
    public State_Count copy(){
    	// A field added later must be copied here too, or the copy leaves it null.
    	State_Count copy = new State_Count();
    	copy.nbr	=	this.nbr;
    	
    	return copy;
    }
}
