/*
 * Keeps one list per integer code in memory, and uses a registered Gson type to read each code's
 * JSON file back. load reads a registered code's file once. put, remove, setList and clear change
 * the list in memory and then rewrite the whole file. reload re-reads every code currently held,
 * and release drops them all so the next load reads the files again. The directory supplier is
 * asked on every read and write, so a null directory at that moment keeps a change in memory only.
 * Every public method is synchronized on the store.
 */
package unnamed;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Supplier;

/**
 * Lists keyed by integer model code. Each change is written as JSON to the code's file in the
 * directory, and a registered code is read back from it; without a directory the lists live in
 * memory only.
 */
public class DataStore {

    /**
     * Queried on each file access rather than once, so whether lists reach disk can change between
     * calls; a null result means no file.
     */
    private final Supplier<File> directory;
    private final HashMap<Integer, Type> types = new HashMap<>();
    private final HashMap<Integer, ArrayList<Object>> lists = new HashMap<>();
    private final Gson gson = new Gson();

    public DataStore(Supplier<File> directory) {
        this.directory = directory;
    }

    public synchronized void register(int code, Type type) {
        types.put(code, type);
    }

    /**
     * Reads the code's file once; a code with no registered type is left alone.
     */
    public synchronized void load(int code) {
        // The lists check makes a second load a no-op, so edits already held are not replaced by
        // the file; a missing or unreadable file gives an empty list instead.
        if (types.containsKey(code) && !lists.containsKey(code)) {
            ArrayList<Object> list = read(code);
            lists.put(code, list != null ? list : new ArrayList<>());
        }
    }

    public synchronized ArrayList<Object> getList(int code) {
        return lists.get(code);
    }

    public synchronized void setList(int code, ArrayList<? extends Object> list) {
        // Stores a copy, so later changes the caller makes to its own list do not reach the store,
        // then writes the whole list.
        lists.put(code, new ArrayList<>(list));
        write(code);
    }

    public synchronized void put(int code, int position, Object item) {
        // Loading first merges the new item into the list from the file; without it a registered
        // code's file would be overwritten by a list holding only this item.
        load(code);
        // position must lie in 0..size or ArrayList.add throws IndexOutOfBoundsException; 0 puts
        // the item first.
        lists.computeIfAbsent(code, k -> new ArrayList<>()).add(position, item);
        write(code);
    }

    public synchronized boolean remove(int code, Object item) {
        load(code);
        ArrayList<Object> list = lists.get(code);
        // ArrayList.remove(Object) drops the first element that equals item, so the item's equals
        // decides the match; the file is rewritten only when something was removed.
        if (list != null && list.remove(item)) {
            write(code);
            return true;
        }
        return false;
    }

    public synchronized void clear(int code) {
        setList(code, new ArrayList<>());
    }

    /**
     * Re-reads the loaded codes from their files.
     */
    public synchronized void reload() {
        // Only codes already held are re-read, and put on an existing key is no structural change,
        // so this keySet loop does not throw ConcurrentModificationException; a code whose file is
        // missing or fails to parse keeps its list.
        for (Integer code : lists.keySet()) {
            ArrayList<Object> list = types.containsKey(code) ? read(code) : null;
            if (list != null) {
                lists.put(code, list);
            }
        }
    }

    public synchronized void release() {
        lists.clear();
    }

    private File getFile(int code) {
        File dir = directory.get();
        // File name is the code plus .json, e.g. code 4 gives 4.json inside the directory.
        return dir != null ? new File(dir, code + ".json") : null;
    }

    private ArrayList<Object> read(int code) {
        File file = getFile(code);
        if (file != null && file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                return gson.fromJson(reader, types.get(code));
            } catch (Exception e) {
                // A failure is only printed, and read then returns null like a missing file.
                ThrowableExtension.printStackTrace(e);
            }
        }
        return null;
    }

    private void write(int code) {
        File file = getFile(code);
        if (file != null) {
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
                // Rewrites the whole list each time; if writing throws, the exception is printed
                // and the list in memory stays changed.
                gson.toJson(lists.get(code), writer);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
