/*
 * Data holder for an occupation that keeps id, cnam, name and image_preview as strings, all set
 * through setters.
 */
package mobi.galteza.dotmedical.models;

/**
 * Only the implicit no-argument constructor exists, so every field is null until its setter runs,
 * and unlike CityModel there is no copy().
 */
public class OccupationModel {
     private String id;
     private String cnam;
     private String name;
     private String image_preview;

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

    public void setImage_preview(String image_preview){
        this.image_preview = image_preview;
    }
    public String getImage_preview(){
        return this.image_preview;
    }
}
