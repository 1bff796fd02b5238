/*
 * Wraps one private SharedPreferences file, MVSELLER_PREFERENCES, behind typed getters and setters
 * keyed by the constants declared here. Every accessor looks the file up again through the Context
 * and reassigns the preferences field. Every setter writes with commit(), which persists
 * synchronously on the calling thread. The server URL, service URI and security key have their own
 * accessors, which copy the last value read or written into private fields. isDbFilled and
 * setDbFilled keep a single flag in the same file.
 */
package br.com.pridevan.mvseller.mvseller;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    public static final String PREFERENCES_KEY_NAME = "MVSELLER_PREFERENCES";
    public static final String SERVER_URL_KEY = "WEB_SERVER";
    public static final String SERVER_URI_KEY = "SERVICE_URI";
    public static final String SECURITY_KEY = "SECURITY_KEY";
    public static final String IS_DB_FILLED = "DB_FILLED";

    private Context context;
    private SharedPreferences preferences;

    public static final String TAB_PREC = "CONF_PREC";
    public static final String DESC_MAX = "CONF_DESC";
    public static final String ACRE_MAX = "CONF_ACRE";
    public static final String TRUN_VAL = "CONF_TRUN";
    public static final String FANTASIA = "CONF_FANT";

    public static final String CLI_COD = "CLI_COD_VIEW";
    public static final String CLI_RAZAO = "CLI_RAZ_VIEW";
    public static final String CLI_FANTASIA = "CLI_FAN_VIEW";
    public static final String CLI_CNPJ_CPF = "CLI_DOC_VIEW";
    public static final String CLI_TEL = "CLI_TEL_VIEW";

    public static final String PRO_COD = "PRO_COD_VIEW";
    public static final String PRO_CODFAB = "PRO_FAB_VIEW";
    public static final String PRO_CODBARRA = "PRO_BAR_VIEW";
    public static final String PRO_DESCRICAO = "PRO_DSC_VIEW";
    public static final String PRO_PRCVENDA = "PRO_PRV_VIEW";
    public static final String PRO_CODALT = "PRO_ALT_VIEW";
    public static final String PRO_ESTOQUE = "PRO_EST_VIEW";

    public Preferences(Context _context) {
        this.context = _context;
        preferences = context.getSharedPreferences(PREFERENCES_KEY_NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        preferences = context.getSharedPreferences(PREFERENCES_KEY_NAME, Context.MODE_PRIVATE);
        return preferences;
    }

    /**
     * A missing key reads as "". getIntPreference gives 0 and getBoolPreference gives false, so
     * callers cannot tell an absent key from a stored default.
     */
    public String getStringPreference(String key) {
        preferences = context.getSharedPreferences(PREFERENCES_KEY_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public int getIntPreference(String key) {
        preferences = context.getSharedPreferences(PREFERENCES_KEY_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }

    public void setStringPreference(String key, String value) {
        preferences = context.getSharedPreferences(PREFERENCES_KEY_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit() blocks until the write finishes, and its boolean success result is ignored
        // here.
        editor.commit();
    }

    public boolean getBoolPreference(String key){
        preferences = context.getSharedPreferences(PREFERENCES_KEY_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    public void setIntPreference(String key, int value) {
        preferences = context.getSharedPreferences(PREFERENCES_KEY_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void setBoolPreference(String key, boolean value) {
        preferences = context.getSharedPreferences(PREFERENCES_KEY_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Doubles are stored as float, so precision is lost: 0.1 saved here reads back as
     * 0.10000000149011612. Reading a key that was written with another type throws
     * ClassCastException.
     */
    public double getDoublePreference(String key) {
        preferences = context.getSharedPreferences(PREFERENCES_KEY_NAME, Context.MODE_PRIVATE);
        return preferences.getFloat(key, 0);
    }

    public void setDoublePreference(String key, double value) {
        preferences = context.getSharedPreferences(PREFERENCES_KEY_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, (float) value);
        editor.commit();
    }

    /**
     * These fields mirror the last value read or written through the accessors below. Every getter
     * reloads its value from preferences, so a getter never returns a cached copy.
     */
    private String webServiceUrl;
    private String serviceUri;
    private String securityKey;

    public String getWebServiceUrl(){
        this.webServiceUrl = getStringPreference(SERVER_URL_KEY);
        return this.webServiceUrl;
    }

    public String getServiceUri(){
        this.serviceUri = getStringPreference(SERVER_URI_KEY);
        return this.serviceUri;
    }

    public String getSecurityKey(){
        this.securityKey = getStringPreference(SECURITY_KEY);
        return this.securityKey;
    }

    /**
     * putString with a null value removes the key, so after setWebServiceUrl(null),
     * getWebServiceUrl returns "".
     */
    public void setWebServiceUrl(String webServiceUrl) {
        this.webServiceUrl = webServiceUrl;
        this.setStringPreference(SERVER_URL_KEY, this.webServiceUrl);
    }

    public void setServiceUri(String serviceUri) {
        this.serviceUri = serviceUri;
        this.setStringPreference(SERVER_URI_KEY, this.serviceUri);
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
        this.setStringPreference(SECURITY_KEY, this.securityKey);
    }

    /**
     * Reads false until setDbFilled(true) has been committed.
     */
    public boolean isDbFilled(){
        return this.getBoolPreference(IS_DB_FILLED);
    }

    public void setDbFilled(boolean b){
        this.setBoolPreference(IS_DB_FILLED, b);
    }
}
