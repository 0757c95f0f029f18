/*
 * A process-wide SQLite store for the signed-in user's account row and per-episode playback
 * statistics, plus the schema for channels, programs and local show suggestions. getInstance
 * builds one helper whose constructor opens the writable database right away, which makes
 * SQLiteOpenHelper run onCreate or onUpgrade before any query. Every read and write method locks
 * on dbLock and checks the shared database field, so closeDatabase can null it out while other
 * threads are blocked. The add methods are upserts: each first looks up by key, then inserts or
 * delegates to the matching update method. User dates are stored and parsed with one pattern, so
 * rows written by addUser read back through getUserById and getOfflineUser.
 */
package app.shared.storage.local.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.wellelia.wakanimapp.common.models.EpisodeStats;
import com.wellelia.wakanimapp.common.models.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LocalDatabaseHelper extends SQLiteOpenHelper{

    /**
     * The single instance handed out by getInstance; it is only assigned inside the instanceLock
     * block.
     */
    private static LocalDatabaseHelper instance = null;
    private static final Object instanceLock = new Object();

    /**
     * Guards every read and write of database, so a query never runs while closeDatabase is
     * closing and nulling it.
     */
    private final Object dbLock = new Object();

    private Context context = null;
    /**
     * Set once in the constructor and nulled by closeDatabase; after that, each access method
     * takes its null branch and logs instead of querying.
     */
    private SQLiteDatabase database = null;

    private LocalDatabaseHelper(Context c){
        // The version passed here (14) is the target of onUpgrade; raising it makes the next open
        // run onUpgrade with the old number.
        super(c, "welleliaDB.db", null, 14);
        this.context = c;

        synchronized (
                this.dbLock
        ){
            // Opening here, not lazily, makes schema creation or migration happen during
            // construction, so the first call from getInstance pays that cost.
            this.database = this.getWritableDatabase();
            this.dbLock.notifyAll();
        }

        Log.d("WDBH", "initDefault");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("WDBH", "onCreate");

        db.execSQL("CREATE TABLE IF NOT EXISTS user(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uguid TEXT," +
                "accountType INTEGER," +
                "isSVODAvailable INTEGER," +
                "SVODEndDateUtc TEXT," +
                "displayName TEXT," +
                "avatar TEXT," +
                "accessToken TEXT," +
                "refreshToken TEXT," +
                "createdDate TEXT," +
                "isModerator INTEGER," +
                "userHasBought INTEGER," +
                "isLocked INTEGER," +
                "secret TEXT," +
                "IsTrialAvailable INTEGER)"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS tvchannels(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "channelNameId TEXT," +
                "channelName TEXT," +
                "channelId INTEGER," +
                "isPublished INTEGER)"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS tvprograms(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "programName TEXT," +
                "programId INTEGER," +
                "tvchannels_id INTEGER, " +
                "FOREIGN KEY (tvchannels_id) REFERENCES tvchannels(_id))"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS dtr_episodes_stats(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "idEpisode INTEGER," +
                "showId INTEGER," +
                "playTime INTEGER," +
                "duration INTEGER," +
                "totalPlayedTime INTEGER)"
        );

        // Added in DB version 13
        db.execSQL("CREATE TABLE IF NOT EXISTS local_shows(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "suggest_text_1 TEXT," +
                "suggest_text_2 TEXT," +
                "suggest_rating_style INTEGER DEFAULT 5," +
                "suggest_rating_score INTEGER DEFAULT 0," +
                "suggest_duration INTEGER DEFAULT 0," +
                "suggest_production_year TEXT," +
                "showId INTEGER DEFAULT 0," +
                "suggest_intent_action TEXT NOT NULL," +
                "suggest_result_card_image TEXT)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.d("WDBH", "onUpgrade");
        if(oldVersion < newVersion){
            if(oldVersion < 10){
                database.execSQL("DROP TABLE IF EXISTS " + "user");

                this.onCreate(database);
            }else{ //add the new column(s)
                // Selecting * is only used to read the table's column names; getColumnIndex
                // returns -1 for a column the table lacks, even when the table has no rows.
                Cursor cursor = database.rawQuery("Select * FROM user", null);

                if(cursor.getColumnIndex("IsTrialAvailable") < 0){
                    database.execSQL("ALTER TABLE user ADD COLUMN IsTrialAvailable INTEGER DEFAULT 0");
                }

                cursor.close();

                if (oldVersion < 13) {
                    database.execSQL("CREATE TABLE IF NOT EXISTS local_shows(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "suggest_text_1 TEXT," +
                            "suggest_text_2 TEXT," +
                            "suggest_rating_style INTEGER DEFAULT 5," +
                            "suggest_rating_score INTEGER DEFAULT 0," +
                            "suggest_duration INTEGER DEFAULT 0," +
                            "suggest_production_year INTEGER," +
                            "showId INTEGER DEFAULT 0," +
                            "suggest_intent_action TEXT NOT NULL," +
                            "suggest_result_card_image INTEGER)"
                    );
                }

                // Added in DB version 14
                if (oldVersion < 14) { // Update shows db table if upgrading
                    // An old version of exactly 13 already has local_shows from onCreate, so only
                    // missing columns are added here, found the same way as on the user table.
                    Cursor local_shows = database.rawQuery("Select * FROM local_shows", null);

                    if (local_shows.getColumnIndex("showId") < 0) {
                        database.execSQL("ALTER TABLE local_shows ADD COLUMN showId INTEGER DEFAULT 0");
                    }

                    if (local_shows.getColumnIndex("suggest_intent_action") < 0) {
                        // SQLite refuses to add a NOT NULL column without a non-null default, so
                        // the empty-string default lets existing rows take the new column.
                        database.execSQL("ALTER TABLE local_shows ADD COLUMN suggest_intent_action TEXT NOT NULL DEFAULT ''");
                    }

                    local_shows.close();
                }
            }

        }
    }

    /**
     * Maps the cursor's current row to a User; the caller must already have moved the cursor onto
     * a row. Boolean columns are stored as integers, and any non-zero value reads as true.
     */
    private User cursorToUser(Cursor cursor){
        User u = new User();

        // Same pattern that addUser and updateUser use to write the column. There is no zone in
        // the pattern, so the text is read in the device's default time zone.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Date date = null;

        String s = cursor.getString(cursor.getColumnIndex("SVODEndDateUtc"));
        try {
            // If the stored text does not match the pattern, the exception is only printed, and
            // the user gets a null end date.
            date = dt.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        List<String> columns = Arrays.asList(cursor.getColumnNames());

        u.setUserId(cursor.getString(cursor.getColumnIndex("uguid")));
        u.setAccountType(cursor.getInt(cursor.getColumnIndex("accountType")));
        u.setSVODAvailable(cursor.getInt(cursor.getColumnIndex("isSVODAvailable")) != 0);
        u.setSVODEndDateUtc(date);
        u.setDisplayName(cursor.getString(cursor.getColumnIndex("displayName")));
        u.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
        u.setAccessToken(cursor.getString(cursor.getColumnIndex("accessToken")));
        u.setRefreshToken(cursor.getString(cursor.getColumnIndex("refreshToken")));
        u.setCreatedDate(cursor.getString(cursor.getColumnIndex("createdDate")));

        u.setModerator(cursor.getInt(cursor.getColumnIndex("isModerator")) != 0);
        u.setUserHasBought(cursor.getInt(cursor.getColumnIndex("userHasBought")) != 0);
        u.setLocked(cursor.getInt(cursor.getColumnIndex("isLocked")) != 0);
        u.setSecret(cursor.getString(cursor.getColumnIndex("secret")));

        // Rows from a table that lacks IsTrialAvailable read as having no trial available, instead
        // of failing on a missing column index.
        if(columns.contains("IsTrialAvailable") ){
            u.setTrialAvailable(cursor.getInt(cursor.getColumnIndex("IsTrialAvailable")) != 0);
        }else{
            u.setTrialAvailable(false);
        }

        return u;
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the helper exists, and the
     * inner test stops two threads that both passed the outer test from each building a helper.
     * The application context is passed so the singleton does not hold on to the caller's own
     * context.
     */
    public static LocalDatabaseHelper getInstance(Context c) {
        if(LocalDatabaseHelper.instance == null){
            synchronized (
                    LocalDatabaseHelper.instanceLock
            ){
                if(LocalDatabaseHelper.instance == null) {
                    LocalDatabaseHelper.instance = new LocalDatabaseHelper(c.getApplicationContext());
                }

                LocalDatabaseHelper.instanceLock.notifyAll();
            }
        }

        return LocalDatabaseHelper.instance;
    }

    /**
     * Clears every playback statistic row but keeps the table.
     */
    public void removeAllEpisodeStats(){
        Log.d("WDBH", "removeAllDtrEpisodeStats");

        synchronized (
                this.dbLock
        ){
            if(this.database != null){
                this.database.execSQL("delete FROM " + "dtr_episodes_stats");
            }else{
                Log.e("WDBH", "currentDatabase is null, cannot process.");
            }

            this.dbLock.notifyAll();
        }
    }

    /**
     * Returns null, not an empty list, when the table has no rows or the database is closed, so
     * callers must check for null. Otherwise it reads getCount rows in cursor order, moving
     * forward once per iteration.
     */
    public ArrayList<EpisodeStats> getEpisodeStats(){
        Log.d("WDBH", "getDtrEpisodeStats");

        ArrayList<EpisodeStats> eList = null;


        synchronized (
                this.dbLock
        ){
            if(this.database != null){
                Cursor cursor = this.database.rawQuery("Select * FROM " + "dtr_episodes_stats", null);

                if (cursor.moveToFirst()) {
                    eList = new ArrayList<>();

                    for (int i = 0; i < cursor.getCount(); i++) {
                        EpisodeStats e = new EpisodeStats();

                        e.idEpisode = cursor.getInt(cursor.getColumnIndex("idEpisode"));
                        e.showId = cursor.getInt(cursor.getColumnIndex("showId"));
                        e.playTime = cursor.getLong(cursor.getColumnIndex("playTime"));
                        e.duration = cursor.getLong(cursor.getColumnIndex("duration"));
                        e.totalPlayedTime = cursor.getLong(cursor.getColumnIndex("totalPlayedTime"));

                        eList.add(e);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }else{
                Log.e("WDBH", "currentDatabase is null, cannot process.");
            }

            this.dbLock.notifyAll();
        }

        return eList;
    }

    /**
     * Builds the filter by pasting the id into the SQL text. Only the first matching row is read,
     * and null means no row matched or the database is closed.
     */
    public EpisodeStats getEpisodeStatsById(Integer idEpisode){
        Log.d("WDBH", "getDtrEpisodeStatsByEpId");

        EpisodeStats e = null;
        String query = "Select * FROM " + "dtr_episodes_stats" + " WHERE " + "idEpisode" + " =  \"" + idEpisode + "\"";
        Cursor c = null;

        synchronized (
                this.dbLock
        ){
            if(this.database != null){
                c  = this.database.rawQuery(query, null);

                if (c.moveToFirst()) {

                    e = new EpisodeStats();

                    e.idEpisode = c.getInt(c.getColumnIndex("idEpisode"));
                    e.showId = c.getInt(c.getColumnIndex("showId"));
                    e.playTime = c.getLong(c.getColumnIndex("playTime"));
                    e.duration = c.getLong(c.getColumnIndex("duration"));
                    e.totalPlayedTime = c.getLong(c.getColumnIndex("totalPlayedTime"));
                }

                c.close();
            }else{
                Log.e("WDBH", "currentDatabase is null, cannot process.");
            }

            this.dbLock.notifyAll();
        }

        return e;
    }

    /**
     * Upsert keyed on idEpisode: if no row has this id a new one is inserted, otherwise
     * updateEpisodeStats overwrites it. The lookup takes dbLock on its own, before the insert
     * locks it again.
     */
    public void addEpisodeStats(EpisodeStats e){
        Log.d("WDBH", "addDtrEpisodeStats");
        if(this.getEpisodeStatsById(e.idEpisode) == null){
            ContentValues cv = new ContentValues();

            cv.put("idEpisode", e.idEpisode);
            cv.put("showId", e.showId);
            cv.put("playTime", e.playTime);
            cv.put("duration", e.duration);
            cv.put("totalPlayedTime", e.totalPlayedTime);

            synchronized (
                    this.dbLock
            ){
                if(this.database != null){
                    this.database.insert("dtr_episodes_stats", null, cv);
                }else{
                    Log.e("WDBH", "currentDatabase is null, cannot process.");
                }

                this.dbLock.notifyAll();
            }
        }else{
            this.updateEpisodeStats(e);
        }
    }

    /**
     * Overwrites all five columns of every row whose idEpisode equals e.idEpisode; if none match,
     * nothing changes and nothing is inserted.
     */
    public void updateEpisodeStats(EpisodeStats e){
        Log.d("WDBH", "updateDtrEpisodeStats");
        ContentValues cv = new ContentValues();

        cv.put("idEpisode", e.idEpisode);
        cv.put("showId", e.showId);
        cv.put("playTime", e.playTime);
        cv.put("duration", e.duration);
        cv.put("totalPlayedTime", e.totalPlayedTime);

        synchronized (
                this.dbLock
        ){
            if(this.database != null){
                // The id is passed as a bound argument, so SQLite compares it against the integer
                // column.
                this.database.update("dtr_episodes_stats", cv, "idEpisode" + "= ?", new String[] {String.valueOf(e.idEpisode)});
            } else{
                Log.e("WDBH", "currentDatabase is null, cannot process.");
            }

            this.dbLock.notifyAll();
        }
    }

    /**
     * Matches uguid without regard to case, since both sides go through LOWER, and maps the first
     * hit with cursorToUser. String.valueOf turns a null id into the text "null", which then
     * matches only a row whose uguid is that text in some case.
     */
    public User getUserById(String userId){
        Log.d("WDBH", "getUserById");
        User user = null;
        String query = "Select * FROM " + "user" + " WHERE LOWER(" + "uguid" + ") =  LOWER(?)";
        Cursor c = null;

        synchronized (
                this.dbLock
        ){
            if(this.database != null){
                c  = this.database.rawQuery(query, new String[] {String.valueOf(userId)});

                if (c.moveToFirst()) {

                    user = this.cursorToUser(c);
                }

                c.close();
            }else{
                Log.e("WDBH", "currentDatabase is null, cannot process.");
            }

            this.dbLock.notifyAll();
        }

        return user;
    }

    /**
     * Upsert keyed on uguid, using the same case-insensitive lookup as getUserById, so "ABC" and
     * "abc" name the same row.
     */
    public void addUser(User user){
        Log.d("WDBH", "addUser");

        if(this.getUserById(user.getUserId()) == null){
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            Date date = user.getSVODEndDateUtc();

            ContentValues cv = new ContentValues();

            cv.put("uguid", user.getUserId());
            cv.put("accountType", user.getAccountType());
            cv.put("isSVODAvailable", user.isSVODAvailable() ? 1 : 0);
            // Formats with the same pattern that cursorToUser and getOfflineUser parse, so the end
            // date reads back as the same date.
            cv.put("SVODEndDateUtc", dt.format(date));
            cv.put("displayName", user.getDisplayName());
            cv.put("avatar", user.getAvatar());
            cv.put("accessToken", user.getAccessToken());
            cv.put("refreshToken", user.getRefreshToken());
            cv.put("createdDate", user.getCreatedDate());
            cv.put("isModerator", user.isModerator() ? 1 : 0);
            cv.put("userHasBought", user.userHasBought() ? 1 : 0);
            cv.put("isLocked", user.isLocked() ? 1 : 0);
            cv.put("secret", user.getSecret());
            // Booleans are written as 1 or 0, matching the != 0 tests when the row is read back.
            cv.put("IsTrialAvailable", user.isTrialAvailable() ? 1 : 0);

            synchronized (
                    this.dbLock
            ){
                if(this.database != null){
                    this.database.insert("user", null, cv);
                }else{
                    Log.e("WDBH", "currentDatabase is null, cannot process.");
                }

                this.dbLock.notifyAll();
            }
        }else{
            this.updateUser(user);
        }
    }

    /**
     * Rewrites every column, uguid included, on each row whose uguid equals the user's id when
     * both are lowercased. A user with no stored row changes nothing.
     */
    public void updateUser(User user){

        Log.d("WDBH", "updateUser");

        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Date date = user.getSVODEndDateUtc();

        ContentValues cv = new ContentValues();

        cv.put("uguid", user.getUserId());
        cv.put("accountType", user.getAccountType());
        cv.put("isSVODAvailable", user.isSVODAvailable() ? 1 : 0);
        cv.put("SVODEndDateUtc", dt.format(date));
        cv.put("displayName", user.getDisplayName());
        cv.put("avatar", user.getAvatar());
        cv.put("accessToken", user.getAccessToken());
        cv.put("refreshToken", user.getRefreshToken());
        cv.put("createdDate", user.getCreatedDate());
        cv.put("isModerator", user.isModerator() ? 1 : 0);
        cv.put("userHasBought", user.userHasBought() ? 1 : 0);
        cv.put("isLocked", user.isLocked() ? 1 : 0);
        cv.put("secret", user.getSecret());
        cv.put("IsTrialAvailable", user.isTrialAvailable() ? 1 : 0);

        synchronized (
                this.dbLock
        ){
            if(this.database != null){
                this.database.update("user", cv, "LOWER(" + "uguid" + ") = LOWER(?)", new String[] {String.valueOf(user.getUserId())});
            } else{
                Log.e("WDBH", "currentDatabase is null, cannot process.");
            }

            this.dbLock.notifyAll();
        }
    }

    /**
     * The null where clause deletes every row in the user table, not just one user.
     */
    public void removeUser(){
        Log.d("WDBH", "removeUser");

        synchronized (
                this.dbLock
        ){
            if(this.database != null){
                this.database.delete("user", null, null);
            }else{
                Log.e("WDBH", "currentDatabase is null, cannot process.");
            }

            this.dbLock.notifyAll();
        }
    }

    /**
     * Returns the first row of the user table, in the order SQLite hands it back, with no filter
     * by id; null if the table is empty or the database is closed. The mapping, including the date
     * parse and the IsTrialAvailable fallback, matches cursorToUser.
     */
    public User getOfflineUser(){
        Log.d("WDBH", "getOfflineUser");
        User user = null;
        Cursor c = null;

        synchronized (
                this.dbLock
        ){
            if(this.database != null){
                c  = this.database.rawQuery("Select * FROM user", null);

                if (c.moveToFirst()) {
                    user = new User();

                    SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                    Date date = null;

                    String s = c.getString(c.getColumnIndex("SVODEndDateUtc"));
                    try {
                        date = dt.parse(s);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    List<String> columns = Arrays.asList(c.getColumnNames());

                    user.setUserId(c.getString(c.getColumnIndex("uguid")));
                    user.setAccountType(c.getInt(c.getColumnIndex("accountType")));
                    user.setSVODAvailable(c.getInt(c.getColumnIndex("isSVODAvailable")) != 0);
                    user.setSVODEndDateUtc(date);
                    user.setDisplayName(c.getString(c.getColumnIndex("displayName")));
                    user.setAvatar(c.getString(c.getColumnIndex("avatar")));
                    user.setAccessToken(c.getString(c.getColumnIndex("accessToken")));
                    user.setRefreshToken(c.getString(c.getColumnIndex("refreshToken")));
                    user.setCreatedDate(c.getString(c.getColumnIndex("createdDate")));

                    user.setModerator(c.getInt(c.getColumnIndex("isModerator")) != 0);
                    user.setUserHasBought(c.getInt(c.getColumnIndex("userHasBought")) != 0);
                    user.setLocked(c.getInt(c.getColumnIndex("isLocked")) != 0);
                    user.setSecret(c.getString(c.getColumnIndex("secret")));

                    if(columns.contains("IsTrialAvailable") ){
                        user.setTrialAvailable(c.getInt(c.getColumnIndex("IsTrialAvailable")) != 0);
                    }else{
                        user.setTrialAvailable(false);
                    }

                }

                c.close();
            }else{
                Log.e("WDBH", "currentDatabase is null, cannot process.");
            }

            this.dbLock.notifyAll();
        }

        return user;
    }

    @Override
    public void finalize() throws Throwable {
        Log.d("WDBH", "finalize");
        this.closeDatabase();
        super.finalize();
    }

    /**
     * Closes under dbLock so no method is mid-query. The database field is then nulled, and it is
     * only assigned in the constructor, so later calls on this helper log an error and return null
     * or do nothing.
     */
    public void closeDatabase(){
        Log.e("WDBH", "onDestroy");
        synchronized (
                this.dbLock
        ){
            if(this.database != null){
                this.database.close();
                this.database = null;
            }

            this.dbLock.notifyAll();
        }
    }
}
