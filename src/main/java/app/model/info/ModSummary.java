/*
 * Holds a mod summary that is built in code from an id, two names and an image. It has no JSON key
 * annotations, and getId returns modId.
 */
package app.model.info;

import app.model.BaseBean;

public class ModSummary extends BaseBean {
    public String image;
    /**
     * imageUrl, date and remark start with fixed values that the constructor does not change.
     */
    public String imageUrl = "https://resource.modhub.example/prd/159/20230512/4d4fbbd2-cd82-41e1-85e2-e761012454ed.png";
    public String modId;
    public String name;
    public String nameEn;
    public String date = "2023-12-12";
    public String remark = "too erotictoo erotictoo erotictoo erotictoo eroticto too eroticto";

    public ModSummary(String modId, String name, String nameEn, String image) {
        this.modId = modId;
        this.name = name;
        this.nameEn = nameEn;
        this.image = image;
    }

    @Override
    public String getId() {
        return modId;
    }
}
