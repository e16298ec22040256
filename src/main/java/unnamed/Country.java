/*
 * Models a country entry: getImage expands bare file names with the countries upload path, and
 * getCatalog looks a catalog up by name only when no image is set, keeping any non-null result.
 */
package unnamed;

import android.text.TextUtils;

public class Country extends Item{

    private transient Catalog catalog;

    protected Country( ) {
        super(0, null, null);
    }

    @Override
    public String getImage() {
        if (!TextUtils.isEmpty(image) && !image.startsWith("http") ) {
            image =  "http://satradio.example/sat-info/radio/2018-05-29_satelliteRADIO/admin/uploads/laender/" + image;
        }
        return image;
    }

    public Catalog getCatalog() {
        if (catalog == null && TextUtils.isEmpty(image)) {
            catalog = DataManager.getInstance().lookupCatalog(name);
        }
        return catalog;
    }

}
