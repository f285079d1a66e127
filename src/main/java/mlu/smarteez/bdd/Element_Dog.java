/*
 * Holds one row of the Dogs table as plain values. BDD_Dog_Access fills it through the no-argument
 * constructor and setters. Adapter_List_Dog reads its name, life expectancy, image and id. Text
 * fields keep the strings exactly as the cursor returned them, with no parsing or checks.
 */
package mlu.smarteez.bdd;

public class Element_Dog {
    private String id_dog;
    private String name_dog;
    private String description_dog;
    /**
     * Image stored as Base64 text; the adapter treats "NoImage" or an empty string as having no
     * image.
     */
    private String img_dog;
    private String hight_dog;
    private String weight_dog;
    private String lifeExpectancy_dog;
    /**
     * Read from the fav column with getInt and written back by setDogFav; nothing here limits its
     * range.
     */
    private int fav;

    //Constructor
    public Element_Dog() {
    }

    //Constructor overload
    public Element_Dog(String id_dog, String name_dog, String description_dog, String img_dog, String hight_dog, String weight_dog, String lifeExpectancy_dog, int fav) {
        // Parameters follow the same order as the table columns that BDD_Dog_Access reads by index
        // 0 to 7.
        this.id_dog = id_dog;
        this.name_dog = name_dog;
        this.description_dog = description_dog;
        this.img_dog = img_dog;
        this.hight_dog = hight_dog;
        this.weight_dog = weight_dog;
        this.lifeExpectancy_dog = lifeExpectancy_dog;
        this.fav = fav;
    }

    public String getId_dog() {
        return id_dog;
    }

    public void setId_dog(String id_dog) {
        this.id_dog = id_dog;
    }

    public String getName_dog() {
        return name_dog;
    }

    public void setName_dog(String name_dog) {
        this.name_dog = name_dog;
    }

    public String getDescription_dog() {
        return description_dog;
    }

    public void setDescription_dog(String description_dog) {
        this.description_dog = description_dog;
    }

    public String getImg_dog() {
        return img_dog;
    }

    public void setImg_dog(String img_dog) {
        this.img_dog = img_dog;
    }

    public String getHight_dog() {
        return hight_dog;
    }

    public void setHight_dog(String hight_dog) {
        this.hight_dog = hight_dog;
    }

    public String getWeight_dog() {
        return weight_dog;
    }

    public void setWeight_dog(String weight_dog) {
        this.weight_dog = weight_dog;
    }

    public String getLifeExpectancy_dog() {
        return lifeExpectancy_dog;
    }

    public void setLifeExpectancy_dog(String lifeExpectancy_dog) {
        this.lifeExpectancy_dog = lifeExpectancy_dog;
    }

    public int getFav() { return fav; }

    public void setFav(int fav) {this.fav = fav; }

}
