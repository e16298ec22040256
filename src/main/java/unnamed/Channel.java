/*
 * Models one channel entry read from JSON through Gson field names and turns it into display text.
 * getImage expands a bare file name into a full upload URL. The two count getters format and cache
 * localized singular or plural labels. getDetailText joins the name with those labels, the stream
 * link, the description and the language, one per line. copy builds a detached instance with model
 * type 12, the code DataManager stores channel lists under and merges into its combined list.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.annotations.SerializedName;

import net.desi24.radiofromindonesia.R;

public class Channel extends Item{

    @SerializedName("stream_link")

    private String streamLink;

    @SerializedName("des")

    private String description;

    @SerializedName("lan")

    private String language;

    @SerializedName("country_id")

    private long countryId;

    @SerializedName("num_sat")

    private int satelliteCount;

    @SerializedName("num_freq")

    private int frequencyCount;

    @SerializedName("sat_name")

    private String satelliteName;

    @SerializedName("sat_id")

    private long satelliteId;

    /**
     * Transient, so Gson neither writes nor reads it; it holds the label cached by
     * getSatelliteCountText and starts empty on every new instance, including copies.
     */
    private transient String satelliteCountText;

    private transient String frequencyCountText;

    public Channel(long id, String name, String image) {
        super(id, name, image);
    }

    @Override

    public String getImage() {
        // Rewrites the field in place, so later calls see a value starting with "http" and return
        // it unchanged; a bare name like "x.png" gets the uploads prefix once, while null, empty
        // or absolute values pass through.
        if (!TextUtils.isEmpty(image) && !image.startsWith("http") ) {

            image = "http://satradio.example/sat-info/radio/2018-05-29_satelliteRADIO/admin/uploads/sender/" + image;

        }

        return image;

    }

    public void setStreamLink(String streamLink) {
        this.streamLink = streamLink;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public void setSatelliteCount(int satelliteCount) {
        this.satelliteCount = satelliteCount;
    }

    public String getSatelliteCountText(Context context) {
        try {
            // Once a label is cached it is returned as is, so a later setSatelliteCount does not
            // change the text on this instance.
            if (TextUtils.isEmpty( satelliteCountText )) {
                String number = String.valueOf(satelliteCount);
                // Only counts above one take the plural resource; 0 and 1 both use the singular
                // one, e.g. 3 formats the plural string with "3".
                if (satelliteCount > 1) {
                    satelliteCountText = String.format( context.getString(R.string.format_number_satellites), number);
                }else{
                    satelliteCountText = String.format( context.getString(R.string.format_number_satellite), number);
                }
            }
        }catch (Exception e) {
            // A failure such as a null context is printed and the method returns whatever was
            // cached, possibly null, which getDetailText then skips.
            ThrowableExtension.printStackTrace(e);
        }

        return satelliteCountText;

    }

    public String getFrequencyCountText(Context context) {
        try {
            // Same caching and singular/plural choice as getSatelliteCountText, applied to
            // frequencyCount.
            if (TextUtils.isEmpty( frequencyCountText )) {
                String number = String.valueOf(frequencyCount);
                if (frequencyCount > 1) {
                    frequencyCountText = String.format( context.getString(R.string.format_number_frequencies), number);
                }else{
                    frequencyCountText = String.format( context.getString(R.string.format_number_frequency), number);
                }
            }
        }catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return frequencyCountText;
    }

    @Override

    public String getDetailText(Context context) {

        try {

            // Without a name the whole block is skipped and the parent's detail text is returned;
            // the same fallback is used if any step throws.
            if (!TextUtils.isEmpty( name ) ) {

                StringBuilder sb = new StringBuilder();

                sb.append( name );

                String text;

                // Each optional part is added after a newline only when non-empty, so a channel
                // with just a name and a stream link yields two lines.
                text = getSatelliteCountText( context );

                if (!TextUtils.isEmpty( text ) ) {

                    sb.append( "\n" );

                    sb.append( text );

                }

                text = getFrequencyCountText( context );

                if (!TextUtils.isEmpty( text )) {

                    sb.append( "\n" );

                    sb.append( text );

                }

                if (!TextUtils.isEmpty( streamLink )) {

                    sb.append( "\n" );

                    sb.append( streamLink );

                }

                if (!TextUtils.isEmpty( description )) {

                    sb.append( "\n" );

                    sb.append( description );

                }

                if (!TextUtils.isEmpty( language )) {

                    sb.append( "\n" );

                    sb.append( language );

                }

                return sb.toString();

            }

        }catch (Exception e) {

            ThrowableExtension.printStackTrace(e);

        }

        return super.getDetailText( context );

    }

    public void setFrequencyCount(int frequencyCount) {
        this.frequencyCount = frequencyCount;
    }

    @Override

    public Item copy() {

        // The constructor receives the raw image field, which getImage may already have expanded;
        // the cached labels are not copied and are rebuilt on demand.
        Channel temp = new Channel(id, name, image);

        temp.setStreamLink( streamLink );

        temp.setDescription( description );

        temp.setLanguage( language );

        temp.setCountryId( countryId );

        temp.setSatelliteCount( satelliteCount );

        temp.setFrequencyCount( frequencyCount );

        temp.setSatelliteId( satelliteId );

        temp.setSatelliteName( satelliteName );

        temp.setModelType( 12 );

        return temp;

    }

    @Override

    public int getModelType() {

        return 12;
    }
    public void setSatelliteName(String satelliteName) {
        this.satelliteName = satelliteName;
    }
    public void setSatelliteId(long satelliteId) {
        this.satelliteId = satelliteId;
    }
}
