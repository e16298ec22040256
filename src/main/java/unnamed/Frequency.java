/*
 * Models one frequency entry read from JSON and formats its tuning data for display. The string
 * getters normalize on read and store the result back: position turns runs of "?" into a degree
 * sign, and the other getters replace empty values with "N/A". getDetailText reads most fields
 * directly, so it reflects whatever those getters have already written. copy produces a detached
 * instance with model type 14, the code DataManager uses for frequency lists.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.annotations.SerializedName;

public class Frequency extends Item{

    @SerializedName("channel_id")

    private long channelId;

    @SerializedName("position")

    private String position;

    @SerializedName("freq")

    private String frequency;

    @SerializedName("polar")

    private String polarization;

    @SerializedName("symbol")

    private String symbolRate;

    @SerializedName("fec")

    private String fec;

    @SerializedName("lan")

    private String language;

    @SerializedName("channel_name")

    private String channelName;


    public Frequency(long id, String name, String image) {
        super(id, name, image);
    }

    @Override

    public String getImage() {

        // Expands a bare file name with the frequencies upload path and stores it, so repeated
        // calls return the same absolute value.
        if (!TextUtils.isEmpty(image) && !image.startsWith("http") ) {

            image = "http://satradio.example/sat-info/radio/2018-05-29_satelliteRADIO/admin/uploads/frequenzen/" + image;

        }

        return image;

    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getPosition() {
        // Each run of question marks becomes one degree sign, e.g. "19.2??E" gives "19.2°E"; the
        // field keeps the replaced text.
        if (!TextUtils.isEmpty( position ) && position.contains( "?" )) {
            position = position.replaceAll( "\\?+", "\u00b0" );
        }
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getFrequency() {
        // Empty or null becomes "N/A" and is stored, so after this call getDetailText no longer
        // skips the frequency line but shows "N/A"; the other defaulting getters act the same way.
        if (TextUtils.isEmpty( frequency )) frequency = "N/A";
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getPolarization() {
        if (TextUtils.isEmpty( polarization )) polarization = "N/A";
        return polarization;
    }

    public void setPolarization(String polarization) {
        this.polarization = polarization;
    }

    public String getSymbolRate() {
        if (TextUtils.isEmpty( symbolRate )) symbolRate = "N/A";
        return symbolRate;
    }

    public void setSymbolRate(String symbolRate) {
        this.symbolRate = symbolRate;
    }

    public String getFec() {
        if (TextUtils.isEmpty( fec )) fec = "N/A";
        return fec;
    }

    public void setFec(String fec) {
        this.fec = fec;
    }

    public String getLanguage() {
        if (TextUtils.isEmpty( language )) {
            language = "N/A";
        }
        return language;
    }

    public void setLanguage(String language) {

        this.language = language;

    }

    @Override

    public String getDetailText(Context context) {

        try {

            if (!TextUtils.isEmpty( name ) ) {

                StringBuilder sb = new StringBuilder();

                sb.append( name );

                if (!TextUtils.isEmpty( channelName )) {

                    sb.append( "\n" );

                    sb.append( channelName );

                }

                // The emptiness test uses the raw field, but the appended text comes from
                // getPosition, which also rewrites the field.
                if (!TextUtils.isEmpty( position )) {

                    sb.append( "\n" );

                    sb.append( getPosition() );

                }

                if (!TextUtils.isEmpty( frequency )) {

                    sb.append( "\n" );

                    sb.append( frequency );

                }

                if (!TextUtils.isEmpty( polarization )) {

                    sb.append( "\n" );

                    sb.append( polarization );

                }

                if (!TextUtils.isEmpty( symbolRate )) {

                    sb.append( "\n" );

                    sb.append( symbolRate );

                }

                if (!TextUtils.isEmpty( fec )) {

                    sb.append( "\n" );

                    sb.append( fec );

                }

                // Lines follow a fixed order: name, channel name, position, frequency,
                // polarization, symbol rate, FEC; language is not part of it.
                return sb.toString();

            }

        }catch (Exception e) {

            ThrowableExtension.printStackTrace(e);

        }

        // Reached when the name is empty or a step throws.
        return super.getDetailText( context );

    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @Override

    public Item copy() {

        // Fields are passed raw, so values the getters have already normalized, such as "N/A", are
        // carried over; the timestamp is copied too.
        Frequency temp = new Frequency(id, name, image);

        temp.setChannelId( channelId );

        temp.setFec( fec );

        temp.setLanguage( language );

        temp.setFrequency( frequency );

        temp.setSymbolRate( symbolRate );

        temp.setPolarization( polarization );

        temp.setPosition( position );

        temp.setChannelName( channelName );

        temp.setModelType( 14 );

        temp.setTimestamp( timestamp );

        return temp;

    }

    @Override

    public int getModelType() {

        return 14;

    }

}
