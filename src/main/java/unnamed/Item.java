/*
 * Base model with id, name, image and timestamp as Gson fields, plus a model code and a favourite
 * flag that are transient, so they are never written to or read from JSON. Equality and hashing
 * use only the runtime class and id, so a list lookup treats a re-fetched copy as the same item.
 * copy carries over the model code and timestamp but not the favourite flag.
 */
package unnamed;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the models parsed from the API and stored in the DataManager lists; two items are equal
 * when they are of the same class and have the same id.
 */
public class Item {

    @SerializedName("id")

    protected long id;

    @SerializedName("name")

    protected String name;

    @SerializedName("image")

    protected String image;

    /**
     * Not transient, so the timestamp is saved and read back under its field name although no key
     * is annotated.
     */
    protected long timestamp;

    private transient int modelType;

    private transient boolean favorite;

    public Item(long id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public String getDetailText(Context context) {
        return name;
    }

    public Item copy() {
        Item temp = new Item(id, name, image);
        temp.setModelType( modelType );
        temp.setTimestamp( timestamp );
        return temp;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        // Items of different classes with equal ids stay distinct, e.g. a Channel and a Satellite
        // that both have id 7.
        return o != null && o.getClass() == getClass() && ((Item)o).id == id;
    }

    @Override
    public int hashCode() {
        // Uses the class and id as equals does, so equal items get equal hashes.
        return 31 * getClass().hashCode() + Long.hashCode(id);
    }
}
