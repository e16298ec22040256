package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Lazily created singleton over a DataStore keyed by integer model codes, plus an in-memory merged
 * list for code 4.
 */
public class DataManager {

    private static DataManager instance;
    private DataStore store;
    private ArrayList<Item> cache;

    /**
     * Not synchronized; two threads calling this first at the same time could each build an
     * instance.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    private DataManager() {
        // The temp directory is passed as a supplier, so storage is resolved when the store needs
        // it rather than here.
        store = new DataStore(this::getTempDirectory);
        // register the stored list type for each model code
        store.register(2, new TypeToken<ArrayList<Channel>>(){}.getType());
        store.register(1, new TypeToken<ArrayList<Satellite>>(){}.getType());
        store.register(3, new TypeToken<ArrayList<Region>>(){}.getType());
        store.register(12, new TypeToken<ArrayList<Channel>>(){}.getType());
        store.register(13, new TypeToken<ArrayList<Satellite>>(){}.getType());
        store.register(14, new TypeToken<ArrayList<Frequency>>(){}.getType());
    }

    /**
     * Returns null once release() has cleared the store.
     */
    public ArrayList<? extends Object> getList(int code) {
        if (store != null) {
            // code 4 is the merged cache of lists 12, 13 and 14
            if (code == 4) {
                return cache;
            } else {
                return store.getList(code);
            }
        }

        return null;
    }

    public void reload() {
        if (store != null) {
            store.reload();
            // The merged list is only rebuilt when it is null, so a reload keeps an already built
            // cache.
            loadCache();
        }
    }

    private void loadCache() {
        try {
            if (cache == null) {
                // Lists 2 and 1 are marked against 12 and 13 first, so their items show whether
                // they are also in those lists.
                updateSelection((ArrayList<Item>)getList(2), 12);
                updateSelection((ArrayList<Item>)getList(1), 13);

                ArrayList<Object> arrItem;
                cache = new ArrayList<>();

                // add channel search list
                arrItem = (ArrayList<Object>)getList(12);
                if (arrItem != null && arrItem.size() > 0) {
                    // Every item in lists 12, 13 and 14 is forced to favorite before merging.
                    for(Object radioTVModel : arrItem) {
                        Channel model = (Channel)radioTVModel;
                        model.setFavorite(true);
                        cache.add(model);
                    }
                }

                // add satellite search list
                arrItem = (ArrayList<Object>)getList(13);
                if (arrItem != null && arrItem.size() > 0) {
                    for(Object object : arrItem) {
                        Satellite satellite = (Satellite)object;
                        satellite.setFavorite(true);
                        cache.add(satellite);
                    }
                }

                // add frequency search list
                arrItem = (ArrayList<Object>)getList(14);
                if (arrItem != null && arrItem.size() > 0) {
                    for(Object object : arrItem) {
                        Frequency frequency = (Frequency)object;
                        frequency.setFavorite(true);
                        cache.add(frequency);
                    }
                }

                // sort by timestamp, descending
                if (cache.size() > 0) {
                    try {
                        // Newest first: for timestamps 5 and 9 the item with 9 sorts ahead.
                        Collections.sort(cache, (o1, o2) -> {
                            long t1 = o1.getTimestamp();
                            long t2 = o2.getTimestamp();
                            return t2 > t1 ? 1 : (t2 < t1 ? -1 : 0);
                        });
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }

        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }

    }

    /****
     * Reset dữ liệu và giải phóng
     */
    public void release() {
        if (store != null) {
            store.release();
            store = null;
        }
        // Clearing the singleton makes the next getInstance() build a new manager and store.
        DataManager.instance = null;
    }

    /****
     * lấy tên thư mục
     * @return object thư mục
     */
    public File getAppDirectory() {
        File dir = null;
        // Returns null when external storage is unavailable; mkdirs failure is not checked.
        if (StorageUtils.isExternalStorageAvailable()) {
            try {
                File appDir = new File(Environment.getExternalStorageDirectory(), "rdiosat_app");
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                dir = appDir;
            }catch (Exception e){
                ThrowableExtension.printStackTrace(e);
            }
        }
        return dir;
    }

    /****
     * Lấy đường dẫn thư mục để lưu chứa tập tin lưu pages
     * @return object thư mục lưu tạm
     */
    public File getTempDirectory() {
        File dirTemp = null;
        File dir = getAppDirectory();
        if (dir != null) {
            // The leading dot hides the folder from listings that skip dot files.
            dirTemp = new File(dir,".temp");
            if (!dirTemp.exists()) {
                dirTemp.mkdirs();
            }
        }
        return dirTemp;
    }

    /*****
     * Đảm bảo dữ liệu đã load
     * @param code model code
     */
    public void ensureLoaded(Context context, int code) {
        if (store != null) {
            // Code 4 loads the three source lists and builds the merged cache once, then also
            // loads code 4 itself.
            if (code == 4) {
                if (cache == null) {
                    store.load(12);
                    store.load(13);
                    store.load(14);
                    loadCache();
                }
            }

            store.load(code);
        }
    }

    /*****
     * Gán danh sách data vào page code
     * @param code code model
     * @param list danh sách dữ liệu
     */
    public void setList(int code, ArrayList<? extends Object> list) {
        if (store != null) {
            store.setList(code, list);
        }
    }

    /*****
     * Xóa danh sách theo model code
     * @param code model type của item
     */
    public void clearList(int code) {
        if (store != null) {
            // The items of lists 12, 13 and 14 also leave the merged cache, as in removeItem.
            ArrayList<Object> cleared = store.getList(code);
            if ((code == 12 || code == 14 || code == 13 ) && cache != null && cleared != null) {
                synchronized (cache) {
                    cache.removeAll(cleared);
                }
            }
            store.clear(code);
        }
    }

    /*****
     * Xóa danh sách theo model code
     * @param code model type của item
     */
    public void clearListInBackground(int code) {
        // Runs clearList on a pool thread; the caller gets no notice of completion.
        ThreadPools.getInstance().getExecutor().execute(() -> clearList(code));
    }

    /*****
     *  Thêm 1 item
     * @param code model type của item
     * @param item item cần thêm
     */
    public void addItem(int code, Object item) {
        // add item đến đầu danh sách
        putItem(code, 0, item);

        // Items added to lists 12, 13 or 14 are mirrored at the front of the merged cache so it
        // stays newest first.
        if (code == 12 || code == 14 || code == 13 ) {
            try {
                if (cache != null) {
                    synchronized (cache) {
                        // The cast fails for a non-Item object; the exception is caught and only
                        // the cache update is skipped.
                        cache.add(0, (Item)item);
                    }
                }
            }catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

    }

    /*****
     *  Thêm 1 item
     * @param code model type của item
     * @param position vị trí thêm đến
     * @param item item cần thêm
     */
    public void putItem(int code, int position, Object item) {
        if (store != null) {
            store.put(code, position, item);
        }
    }

    /*****
     * Xoá item khỏi danh sách
     * @param code model type của item
     * @param item việc cần xóa
     * @return true nếu thành công
     */
    public boolean removeItem(int code, Object item) {
        boolean isSuccess = false;
        if (store != null) {
            if (store.remove(code, item)) {
                isSuccess = true;

                // Only the first equal entry is removed from the merged cache, matching one
                // removal from the store.
                if (code == 12 || code == 14 || code == 13 ) {
                    try {
                        if (cache != null && cache.size() > 0) {
                            synchronized (cache) {
                                Iterator<Item> it = cache.iterator();
                                Item find = (Item)item;
                                while (it.hasNext()) {
                                    Item curr = it.next();
                                    if (curr.equals(find)) {
                                        it.remove();
                                        break;
                                    }
                                }
                            }
                        }
                    }catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }

        return isSuccess;
    }
    public Catalog lookupCatalog(String name) {
        try {
            if (!TextUtils.isEmpty(name)) {
                int index = HashIndex.sharedIndex.lookup(name);
                // The bucket is keyed by the first character of the name; empty or null names
                // return null.
                return Catalog.getInstance().getRoot().getChild().getBucket().find(name.substring(0, 1), index);
            }
        }catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /*****
     * Thay đổi trạng thái selection đối với 1 item trong danh sách
     * @param arrItems danh sách item
     * @param item object cần thay đổi
     * @param isSelected true nếu object được chọn
     * @return index của object cần thay đổi
     */
    public int setSelected(ArrayList<? extends Item> arrItems , Item item, boolean isSelected) {
        // Returns the position of the first equal item after setting its flag, or -1 when absent
        // or input is empty.
        if (arrItems != null && arrItems.size() > 0 && item != null) {
            int index = -1;
            for (Item curr : arrItems) {
                index ++;
                if (curr.equals(item)) {
                    curr.setFavorite(isSelected);
                    return index;
                }
            }
        }
        return -1;
    }
    /*****
     * Cập nhật selection cho tất cả items trong danh sách
     * @param arrItems danh sách item
     * @param code model code
     */
    public void updateSelection(ArrayList<? extends Item> arrItems, int code) {
        // When no list is stored for the code, every item is marked not favorite.
        ArrayList<? extends Object> arrList = getList(code);
        if (arrItems != null && arrItems.size() > 0) {
            for (Item item : arrItems) {
                boolean isFavorited = containsItem((ArrayList<Item>)arrList, item);
                item.setFavorite(isFavorited);
            }
        }
    }
    /*****
     * Kiểm tra Item nằm trong danh sách hay không
     * @param container danh sách chứa
     * @param item object cần kiểm tra
     * @return true nếu đã trong danh sách
     */
    private boolean containsItem(ArrayList<? extends Item> container, Item item) {
        try {
            if (container != null && container.size() > 0) {
                for (Item current : container) {
                    if (current.equals(item)) {
                       return true;
                    }
                }
            }
        }catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }
}
