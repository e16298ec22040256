/*
 * Wraps the satellite radio web API. Each static method builds a GET URL for one api.php method
 * with the API key and paging or filter parameters, logs it with the key masked, fetches it
 * through HttpClient and parses the JSON into a typed ApiResponse. For channel, satellite and
 * frequency results that report success, DataManager.updateSelection marks each item as favorite
 * when an equal item exists in stored list 12, 13 or 14. Exceptions are caught and printed and
 * null is returned, so callers must check for null as well as isSuccess.
 */
package unnamed;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class RadioApi {

    public static ApiResponse<Region> fetchRegions() {

        ApiResponse<Region> listResult= null;

        try {
            // Regions take no filter or paging parameters, so this URL is fixed.
            final String urlRegionModel =  "https://satradio.example/sat-info/radio/2018-05-29_satelliteRADIO/admin/satellite_api/api.php"   +"?method=getRegions" + "&api_key=YOUR_API_KEY";
            // the api key is masked before the url is logged
            Logger.debug("DCM", "==========>getListRegionModel=" + urlRegionModel.replaceAll("api_key=[^&]*", "api_key=***") );
            // HttpClient.get returns the raw body; a network or parse failure lands in the catch
            // below and leaves the result null.
            final String jsonRegionModel = HttpClient.get( urlRegionModel );
            // The anonymous TypeToken subclass keeps the generic ApiResponse<Region> type at
            // runtime, so the parser receives the full element type rather than a raw one.
            listResult = JsonParser.parse( jsonRegionModel, new TypeToken<ApiResponse<Region>>(){}.getType());
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }

        return listResult;
    }

    public static ApiResponse<Country> fetchCountries(long idRegion) {
        ApiResponse<Country> listResult= null;
        try {
            StringBuilder sbCountry = new StringBuilder();
            sbCountry.append("https://satradio.example/sat-info/radio/2018-05-29_satelliteRADIO/admin/satellite_api/api.php");
            sbCountry.append("?method=getCountries");
            sbCountry.append("&api_key=YOUR_API_KEY");
            // Only a positive region id adds a filter, e.g. 5 appends "&region_id=5"; 0 or a
            // negative value sends no region_id at all.
            if (idRegion > 0) sbCountry.append("&region_id=" + idRegion);
            final String urlCountryModel = sbCountry.toString();
            // The regex replaces everything after "api_key=" up to the next "&", e.g.
            // "&api_key=K&x=1" is logged as "&api_key=***&x=1".
            Logger.debug("DCM", "==========>getListCountry=" + urlCountryModel.replaceAll("api_key=[^&]*", "api_key=***") );
            final String jsonCountryModel = HttpClient.get( urlCountryModel );
            listResult = JsonParser.parse( jsonCountryModel, new TypeToken<ApiResponse<Country>>(){}.getType());
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }

        return listResult;
    }

    public static ApiResponse<Channel> fetchChannels(long idCountry,int offset, int limit) {
        // Passing 0 for the satellite and null for the keyword leaves both filters out of the URL.
        return fetchChannels(idCountry, 0, null, offset, limit);
    }

    public static ApiResponse<Channel> fetchChannels(long idCountry, long idSatellite, String keyword, int pageIndex, int recordsPerPage) {
        ApiResponse<Channel> listResult= null;
        try {
            StringBuilder sbChannel = new StringBuilder();
            sbChannel.append("https://satradio.example/sat-info/radio/2018-05-29_satelliteRADIO/admin/satellite_api/api.php");
            sbChannel.append("?method=getChannels");
            sbChannel.append("&api_key=YOUR_API_KEY");
            // The pageIndex value is sent as-is in the offset parameter; it is not multiplied by
            // recordsPerPage here.
            sbChannel.append("&offset=" + pageIndex);
            sbChannel.append("&limit=" + recordsPerPage);
            if (idCountry > 0) sbChannel.append("&country_id=" + idCountry);
            if (idSatellite > 0) sbChannel.append("&sat_id=" + idSatellite);
            // The keyword is passed through UrlEncoder.encode; an empty or null keyword adds no q
            // parameter.
            if (!TextUtils.isEmpty(keyword)) sbChannel.append("&q=" + UrlEncoder.encode(keyword));

            final String urlChannelModel = sbChannel.toString();
            Logger.debug("DCM", "==========>getListChannelModel=" + urlChannelModel.replaceAll("api_key=[^&]*", "api_key=***"));
            final String jsonChannelModel = HttpClient.get( urlChannelModel );
            listResult = JsonParser.parse( jsonChannelModel, new TypeToken<ApiResponse<Channel>>(){}.getType());
            // A successful page has its favorite flags set from stored channel list 12, so items
            // already in that list come back marked.
            if (listResult != null && listResult.isSuccess()) {
                ArrayList<Channel> arrResult = listResult.getData();
                DataManager dataManager = DataManager.getInstance();
                dataManager.updateSelection( arrResult, 12 );
            }
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
            // Also discards a parsed response if marking favorites throws, so callers see null
            // rather than a partly marked list.
            listResult = null;
        }

        return listResult;

    }
    /**
     * The overloads forward 0 and null for the filters they lack; those values drop the matching
     * parameters from the URL.
     */
    public static ApiResponse<Satellite> fetchSatellites(long idCountry, int offset, int limit) {
        return fetchSatellites( idCountry, 0, null, offset, limit);
    }
    public static ApiResponse<Satellite> fetchSatellites(long idCountry, long idChannel,int offset, int limit) {
        return fetchSatellites( idCountry, idChannel, null, offset, limit);
    }
    public static ApiResponse<Satellite> fetchSatellites(long idCountry, String keyword, int offset, int limit) {
        return fetchSatellites( idCountry, 0, keyword, offset, limit);
    }
    public static ApiResponse<Satellite> fetchSatellites(long idCountry, long idChannel, String keyword, int offset, int limit) {

        ApiResponse<Satellite> listResult= null;
        try {
            StringBuilder sbSatellite = new StringBuilder();
            sbSatellite.append("https://satradio.example/sat-info/radio/2018-05-29_satelliteRADIO/admin/satellite_api/api.php");
            sbSatellite.append("?method=getSatellites");
            sbSatellite.append("&api_key=YOUR_API_KEY");
            sbSatellite.append("&offset=" + offset);
            sbSatellite.append("&limit=" + limit);

            // Filters are appended only for positive ids and a non-empty keyword, in the order
            // channel, country, keyword.
            if (idChannel > 0) sbSatellite.append("&channel_id=" + idChannel);
            if (idCountry > 0) sbSatellite.append("&country_id=" + idCountry);
            if(!TextUtils.isEmpty(keyword)) sbSatellite.append("&q=" + UrlEncoder.encode(keyword));

            final String urlSatelliteModel = sbSatellite.toString();
            Logger.debug("DCM", "==========>getListSatelliteModel=" + urlSatelliteModel.replaceAll("api_key=[^&]*", "api_key=***"));
            final String jsonSatelliteModel = HttpClient.get( urlSatelliteModel);
            listResult = JsonParser.parse( jsonSatelliteModel, new TypeToken<ApiResponse<Satellite>>(){}.getType());
            if (listResult != null && listResult.isSuccess()){
                ArrayList<Satellite> arrResult = listResult.getData();
                DataManager dataManager = DataManager.getInstance();
                // Marks favorites against stored satellite list 13.
                dataManager.updateSelection( arrResult, 13 );
            }
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
            listResult = null;
        }
        return listResult;
    }

    public static ApiResponse<Satellite> fetchSatellitesInChannel(long idCountry, long idSatellite, int pageIndex, int recordsPerPage) {
        ApiResponse<Satellite> listResult= null;
        try {
            StringBuilder sbChannelSatelliteDetail = new StringBuilder();
            sbChannelSatelliteDetail.append("https://satradio.example/sat-info/radio/2018-05-29_satelliteRADIO/admin/satellite_api/api.php");
            // Uses the getDetailSatellitesInChannel method but filters only by satellite and
            // country; no channel id parameter is sent.
            sbChannelSatelliteDetail.append("?method=getDetailSatellitesInChannel");
            sbChannelSatelliteDetail.append("&api_key=YOUR_API_KEY");
            sbChannelSatelliteDetail.append("&offset=" + pageIndex);
            sbChannelSatelliteDetail.append("&limit=" + recordsPerPage);

            if (idSatellite > 0) sbChannelSatelliteDetail.append("&sat_id=" + idSatellite);
            if (idCountry > 0) sbChannelSatelliteDetail.append("&country_id=" + idCountry);

            final String urlChannelSatelliteDetailModel = sbChannelSatelliteDetail.toString();
            Logger.debug("DCM", "==========>getDetailSatellitesInChannel=" + urlChannelSatelliteDetailModel.replaceAll("api_key=[^&]*", "api_key=***") );
            final String jsonChannelSatelliteDetailModel = HttpClient.get( urlChannelSatelliteDetailModel );
            listResult = JsonParser.parse( jsonChannelSatelliteDetailModel, new TypeToken<ApiResponse<Satellite>>(){}.getType());
            if (listResult != null && listResult.isSuccess()) {
                ArrayList<Satellite> arrResult = listResult.getData();
                DataManager dataManager = DataManager.getInstance();
                // The results are Satellite items, so they are checked against list 13, as in
                // fetchSatellites.
                dataManager.updateSelection( arrResult, 13 );
            }
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
            listResult = null;
        }

        return listResult;

    }

    /****
     * Lấy về chi tiết thông tin của Satellite
     * Parameters 	country_id, channel_id, sat_id, offset, limit
     */
    public static ApiResponse<Frequency> fetchFrequencies(long idCountry, long idChannel, long idSatellite, int pageIndex, int recordsPerPage) {
        ApiResponse<Frequency> result = null;
        try {
            StringBuilder sbFrequency = new StringBuilder();
            sbFrequency.append("https://satradio.example/sat-info/radio/2018-05-29_satelliteRADIO/admin/satellite_api/api.php");
            sbFrequency.append("?method=getFrequencies");
            sbFrequency.append("&api_key=YOUR_API_KEY");
            sbFrequency.append("&offset=" + pageIndex);
            sbFrequency.append("&limit=" + recordsPerPage);

            // Each of the three ids is optional and only positive values are added, e.g. (0, 7, 0)
            // sends just "&channel_id=7" besides paging.
            if (idChannel > 0) sbFrequency.append("&channel_id=" + idChannel);
            if (idSatellite > 0) sbFrequency.append("&sat_id=" + idSatellite);
            if (idCountry > 0) sbFrequency.append("&country_id=" + idCountry);

            final String urlFrequencyModel = sbFrequency.toString();
            Logger.debug("DCM", "==========>getListSatelliteModelOfChannel=" + urlFrequencyModel.replaceAll("api_key=[^&]*", "api_key=***"));
            final String jsonFrequencyModel = HttpClient.get( urlFrequencyModel );
            result = JsonParser.parse( jsonFrequencyModel, new TypeToken<ApiResponse<Frequency>>(){}.getType());
            if (result != null && result.isSuccess()) {
                ArrayList<Frequency> arrResult = result.getData();
                DataManager dataManager = DataManager.getInstance();
                // Marks favorites against stored frequency list 14.
                dataManager.updateSelection( arrResult, 14 );
            }
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
            // As in the other list fetches, a failure after parsing still yields null.
            result = null;
        }
        return result;


    }

}
