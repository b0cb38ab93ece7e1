package com.gallaza.constellation.services.database;

import com.gallaza.constellation.components.interfaces.CBLObject;
import com.gallaza.constellation.components.interfaces.JsonDecodable;
import com.gallaza.constellation.components.interfaces.Recyclable;
import com.gallaza.constellation.components.models.authenticationsettings.AuthenticationSettings;
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel;
import com.gallaza.constellation.utils.MapUtils;
import com.gallaza.constellation.utils.MapUtilsJava;
import com.gallaza.constellation.utils.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * The object used to save changing data throughout use. This includes users, current user, and other application state changing data.
 */
public final class DatabaseMetaObject implements JsonDecodable, CBLObject, Recyclable<DatabaseMetaObject> {

    /**
     * Fixed document id, so the database holds a single meta object that every save overwrites.
     */
    public static final String ID = "database_meta_object";

    private static final String TAG = "DatabaseMetaObject";

    /**
     * The database keys used for the serialization and deserialization process
     */
    public static final class Keys {

        /**
         * The document identifier
         */
        public static final String ID = "_id";

        /**
         * The current username
         */
        public static final String RECENT_USERNAME = "recentUsername";

        /**
         * The users used, indexed by their identifier
         */
        public static final String USER_DOMAINS = "userDomains";

        /**
         * The current login state before the service terminated.
         */
        public static final String IS_LOGGED_OUT = "isLoggedOut";

        /**
         * An identifier for the user domain object to identify them
         */
        public static final String USERNAME_IDENTIFIERS = "usernameIdentifiers";
    }

    /**
     * The current user using the system
     */
    public String recentUsername = null;

    /**
     * The user domains used throughout the database life
     */
    private final Map<String, UserDomain> userDomains = new HashMap<>();

    /**
     * The user domains associated with an identifier
     */
    private Map<String, String> usernameIdentifiers = new HashMap<>();

    /**
     * Whether the service is logged out or not.
     */
    public boolean isLoggedOut = true;

    /**
     * Gets the user domain given a username
     * @param username the username using the system
     * @return the user domain associated with that username
     */
    private UserDomain getUserDomain(String username) {
        // usernameIdentifiers maps id to username, so the lookup runs backwards through the
        // values; an unknown username logs an error and returns null.
        String id = this.idForUsername(username);
        if (id == null) {
            Timber.w(String.format("The associated id was never generated for %s", username));
            return null;
        }
        return this.userDomains.get(id);
    }

    private String idForUsername(String username) {
        // This is a linear scan over all stored users. If two ids map to the same username, the
        // first one found in hash order wins.
        for (Map.Entry<String, String> entry : usernameIdentifiers.entrySet()) {
            // The call is made on the username argument, so passing null throws a
            // NullPointerException instead of returning null.
            if (username.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public void apply(Map<String, ?> dict) throws IOException {
        // Missing or wrongly typed values fall back to the defaults: no recent user, and logged
        // out.
        this.recentUsername = MapUtils.cast(dict.get(Keys.RECENT_USERNAME), null, String.class);
        this.isLoggedOut = MapUtils.cast(dict.get(Keys.IS_LOGGED_OUT), true, Boolean.class);
        // Identifiers are merged before user domains, so stored data is added to any entries
        // already in the maps.
        MapUtilsJava.updateMap(dict.get(Keys.USERNAME_IDENTIFIERS), usernameIdentifiers);
        // The UserDomain instance acts as a template, used to decode each stored domain entry.
        MapUtilsJava.updateMap(dict.get(Keys.USER_DOMAINS), new UserDomain(), userDomains);
    }

    /**
     * The number of accounts currently on disk
     * @return  the number of user accounts currently on disk as a non-negative integer
     */
    public int getNumberOfAccounts() {
        // This counts the stored domains, not the identifiers, so an identifier without a domain
        // is not counted.
        return this.userDomains.keySet().size();
    }

    /**
     * Gets the authentication settings that was last used inside the recent username if it exists.
     * @return if the recent username exists, their authentication settings. Null otherwise
     */
    public AuthenticationSettings getRecentAuthenticationSettings() {
        UserDomain domain = this.getRecentUserDomain();
        if (domain != null) {
            return domain.getAuthenticationSettings();
        }
        return null;
    }

    /**
     * Gets the user domain associated with the username that was last used.
     * @return if the recent username exists, their user domain. Null otherwise
     */
    public UserDomain getRecentUserDomain(){
        if (this.recentUsername != null) {
            return this.getUserDomain(this.recentUsername);
        }
        return null;
    }

    /**
     * The user domains used throughout the application lifetime
     * @return all of the user domains with their identifiers as the key.
     */
    public Map<String, UserDomain> getUserDomains() {
        return this.userDomains;
    }

    /**
     * Sets a user domain into the meta object.
     * <br>
     * If the user domain does not currently exist, an entry will be added.
     * If a user domain was previously added, they will be combined.
     * @param newUserDomain the user domain to add or update
     */
    public void setUserDomain(UserDomain newUserDomain) {
        // The id is created the first time a username is seen; later calls reuse that id, so each
        // username keeps one stable key.
        String username = newUserDomain.getUsername();
        String id = this.idForUsername(username);
        if (id == null) {
            id = TextUtils.INSTANCE.makeObjectID();
            this.usernameIdentifiers.put(id, username);
        }

        // Because the id was just registered, this lookup finds only a domain that already
        // existed, which is then merged in place instead of replaced.
        UserDomain current = this.getUserDomain(newUserDomain.getUsername());
        if (current != null) {
            current.update(newUserDomain);
            this.userDomains.put(id, current);
        } else {
            this.userDomains.put(id, newUserDomain);
        }
    }

    @Override
    public Map<String, Object> toJSON() {
        Map<String, Object> dict = new HashMap<>();

        dict.put("_id", ID);
        dict.put(Keys.RECENT_USERNAME, this.recentUsername);
        // User domains are turned into plain maps for storage, while usernameIdentifiers is
        // already strings and is stored as it is.
        dict.put(Keys.USER_DOMAINS, MapUtils.deconstructMap(this.userDomains));
        dict.put(Keys.IS_LOGGED_OUT, this.isLoggedOut);
        dict.put(Keys.USERNAME_IDENTIFIERS, this.usernameIdentifiers);

        return dict;
    }

    @Override
    public DatabaseMetaObject recycle() {
        // This returns a fresh, empty instance with the default state: logged out and with no
        // users.
        return new DatabaseMetaObject();
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public BaseMetaModel getMetaModel() {
        // Returns null because this object has no meta model.
        return null;
    }

}
