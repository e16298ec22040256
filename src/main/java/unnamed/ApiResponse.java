package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * An answer of the satellite radio API: a success flag and the list of items it returned.
 */
public class ApiResponse<T> {

    @SerializedName("success")

    private boolean success;

    @SerializedName("data")

    private ArrayList<T> data;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Null when the JSON has no data field, since Gson leaves an absent field unset.
     */
    public ArrayList<T> getData() {
        return data;
    }
}
