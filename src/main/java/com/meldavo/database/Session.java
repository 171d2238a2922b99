/*
 * Represents one session row. addValue fills the fields tag by tag from parsed data, and
 * getContentValues flattens them into the columns of the sessions table. insert, update and delete
 * send that row, together with the session's moderators, through the content resolver to
 * SessionMetaData.CONTENT_URI. Moderators are stored in their own table keyed by session uuid, so
 * each write of a session also rewrites or removes its moderator rows. The my_plan flag is written
 * on insert but left out of update. Sort order for session queries comes from a preference read in
 * getOrderBy.
 */
package com.meldavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.xml.ConAngelXmlTags;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

public class Session extends CommonHolder implements ConAngelXmlTags.SessionXmlTags{
    /**
     * Fixed order with start time first, then row_bottom, then title, and no table prefix;
     * getOrderBy builds the preference-driven form used by the query in this class.
     */
    public static String ORDER_BY = "start_time ASC, upper(row_bottom) ASC,upper(title) ASC";
    private String externalID;
    public String megDefaultImage;
    public String megThumbImage;
    public String megHorizontalImage;
	/**
	 * Held only for callers; getContentValues does not write it to the table.
	 */
	private Track trackObject;
	public void setTrackObject(Track track){
		trackObject=track;
	}
	public Track getTrackObject(){
		return trackObject;
	}
    private String uuid = "";
    private String title = "";
    private String description = "";
    private Vector<Moderator> moderators = new Vector<Moderator>();
    private String location = "";
    private String type = "";
    private String sessionType= "";
    private String track = "";
    private String documents = "";
    /**
     * Start and end hold the strings produced by parseTimeToString and stay null until the
     * start_time or end_time tag arrives.
     */
    private String startTime;
    private String endTime;
    private boolean showFeedbackBox;
	private String dayString;
	private String parentSession;
	private String surveyLink;
	private String rowBottom;
	private String rowTop;
	/**
	 * Set from the my_plan tag while parsing, but update never sends it back to the table.
	 */
	private boolean myPlan=false;
	private String sponsoredBy;
	/**
	 * Start hour label such as 14:00, stored in the first_letter column.
	 */
	private String firstLetter;
	private String sharingContent;
	private String timestamp;
	public String getDayString(){
		return dayString;
	}
	/**
	 * Both orders sort by start time first, and the preference only decides which of title or
	 * row_bottom breaks ties first. For example, with SESSIONS_ORDER_BY_TITLE true, two sessions
	 * at the same start time are ordered by title without regard to case, and row_bottom only
	 * decides between equal titles.
	 */
	public static String getOrderBy(Context context){
		String order_by_title 		= "Sessions.start_time ASC, upper(Sessions.title) ASC,upper(Sessions.row_bottom) ASC";
		String order_by_location 	= "Sessions.start_time ASC, upper(Sessions.row_bottom) ASC,upper(Sessions.title) ASC";
		ConfgeniousPreferences prefs = ConfgeniousPreferences.getInstance(context);
		String order_by;
		if(prefs.SESSIONS_ORDER_BY_TITLE)
			order_by = order_by_title;
		else 
			order_by = order_by_location;
		return order_by;
		
	}

    /**
     * Tags not listed below are ignored. A repeated tag overwrites the earlier value, except
     * moderator, which appends another entry.
     */
    @Override
    public void addValue(String tag, Object value, Context context) {
        // The value of uuid at this moment is copied into each moderator below, so the uuid
        // tag must be added before any moderator tag. Otherwise the moderator keeps the empty
        // default.
        if (tag.equals("uuid")){
            uuid = (String) value;
        }
        else if (tag.equals("title")){
            title = (String) value;
        }else if (tag.equals("start_time")){
            startTime = parseTimeToString((String)value);
            // This needs startTime to be at least eight characters long, otherwise substring
            // throws.
            dayString = startTime.substring(0, 8);
            Calendar c = parseDatabaseTimeToCalendar(startTime);
            // Rounds the start down to its hour, so a start at 14:35 gives 14:00.
            firstLetter=DateFormat.format("kk:00", c ).toString();
        }
        else if (tag.equals("end_time")){
            endTime =  parseTimeToString((String)value);
        }
        else if (tag.equals("description")){
            description = (String) value;
        }
        else if (tag.equals("location")){
        	
        	// Stores whatever getTemp returns from the Location object, and
        	// getSessionsRunningInLocationUuid matches against this exact string.
        	location = ((Location) value).getTemp();
        }
        else if (tag.equals("show_feedback_box")){
            // Only the exact string true sets the flag. Any other text, including True, gives
            // false, and a null value throws.
            showFeedbackBox = value.equals("true");
        }
        else if (tag.equals("type")){
            type = (String) value;
        }
        else if (tag.equals("session_type")){
            sessionType = (String) value;
        }
        else if (tag.equals("documents")){
            documents = (String) value;
        }
        else if (tag.equals("parent")){
            parentSession= (String) value;
        }
        else if (tag.equals("moderator")){
        Moderator m = (Moderator) value;
        m.setSessionUuid(uuid);
            moderators.addElement(m);
        }
        else if (tag.equals("track_uuid")){
            track= (String) value;
        }
        else if (tag.equals("survey_link")){
            surveyLink= (String) value;
        }
        else if (tag.equals("row_bottom")){
            rowBottom= (String) value;
        }
        else if (tag.equals("row_top")){
            rowTop= (String) value;
        }
        else if (tag.equals("my_plan")){
            // toString accepts either a Boolean or a String here, and both give true only for the
            // text true.
            myPlan= value.toString().equals("true") ;
        }
        else if (tag.equals("sponsored_by")){
            sponsoredBy = value.toString();
        }
        else if (tag.equals("sharing_content")){
            sharingContent = (String) value;
        }
        else if (tag.equals("external_id")){
            externalID = (String) value;
        }
        else if (tag.equals("meg_default_image")){
            megDefaultImage = (String) value;
        }else if (tag.equals("meg_horizontal_image")){
        	megHorizontalImage = (String) value;
        }
        else if (tag.equals("meg_thumb_image")){
            megThumbImage = (String) value;
        }
      
    }

    /**
     * Table schema and provider addresses for sessions. CONTENT_URI is built once, when this class
     * is first loaded, from the preference content URI.
     */
    public static final class SessionMetaData implements BaseColumns {
        public static final int TABLE_CODE = 8;
        public static final String TABLE_NAME = "sessions";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(ConfgeniousPreferences.getInstance(null).CONTENT_URI, TABLE_NAME);
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jwei512.sessions";
        /**
         * uuid, not _ID, is the primary key, so update and delete identify each session by uuid.
         */
        public static final String tableColumns = " ("+
                                                    BaseColumns._ID+
                                                    " integer,uuid text primary key," +
                                                    	"title text," +
                                                    	"start_time text," +
                                                    	"end_time text," +
                                                    	"description text," +
                                                    	"moderators text," +
                                                    	"location text," +
                                                    	"type text," +
                                                    	"documents text," +
                                                        "show_feedback_box integer,"+
                                                        "my_plan integer,"+
                                                        "track_uuid text,"+
                                                        "parent text,"+
                                                        "dayString text,"+
                                                        "survey_link text,"+
                                                        "row_bottom text,"+
                                                        "row_top text,"+
                                                        "recommended integer,"+
                                                        "sponsored_by text,"+
                                                        "first_letter text,"+
                                                        "sharing_content text,"+
                                                        "session_type text,"+
                                                        "external_id text,"+
                                                        "timestamp text,"+
                                                        "meg_default_image text,"+
                                                        "meg_thumb_image text,"+
                                                        "meg_horizontal_image text"+
                                                        ");";
        public static final String CREATE_TABLE_QUERY = "create table "+TABLE_NAME+tableColumns;

        private SessionMetaData(){}
    }

    /**
     * Booleans become 1 or 0, and the moderator list is flattened into the single moderators text
     * column, while the full moderator records live in their own table.
     */
    public ContentValues getContentValues(Context context) {
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        values.put("title", title);
        values.put("start_time",startTime);
        values.put("end_time",endTime);
        values.put("description",description);
        values.put("moderators",convertVectorToString(Moderator.convertToStringVector(moderators)));
        values.put("location",location);
        values.put("type",type);
        values.put("documents",documents);

        values.put("show_feedback_box",showFeedbackBox ? 1 : 0);
        values.put("my_plan",myPlan ? 1 : 0); //user modified value - not updated from xml
        values.put("track_uuid", track);
        values.put("dayString", dayString);
        values.put("parent", parentSession);
        values.put("survey_link", surveyLink);
        values.put("row_bottom", rowBottom);
        values.put("row_top", getRowTopOrTitle());
        values.put("my_plan", myPlan?1:0);
        values.put("sponsored_by", sponsoredBy);
        values.put("first_letter", firstLetter);
        values.put("sharing_content", sharingContent);
        values.put("session_type", sessionType);
        values.put("external_id", externalID);
        values.put("timestamp", timestamp);
        values.put("meg_default_image", megDefaultImage);
        values.put("meg_thumb_image", megThumbImage);
        values.put("meg_horizontal_image", megHorizontalImage);
        
        return values;
    }
    /** if row top is empty  - returns title, otherwise rowTop*/
    private String getRowTopOrTitle(){
        return TextUtils.isEmpty(rowTop)?title:rowTop;
    }
    @Override
    public void delete(Context context) {
        // Also removes every row whose parent is this uuid, so child sessions go with it. A null
        // uuid is sent as the text null.
        context.getContentResolver().delete(SessionMetaData.CONTENT_URI, "uuid=? or parent=?", new String[]{String.valueOf(uuid), String.valueOf(uuid)});
        // Moderator rows live in their own table keyed by sessionUuid, so they are removed
        // separately.
        context.getContentResolver().delete(Moderator.ModeratorMetaData.CONTENT_URI, "sessionUuid=?", new String[]{String.valueOf(uuid)});

    }

    @Override
    public void insert(Context context) {
        // Moderators are written before the session row, and each one carries the uuid set on it
        // in addValue.
        Iterator<Moderator> iter = moderators.iterator();
        while (iter.hasNext()){
            Moderator m = iter.next();
            m.insert(context);
        }
        context.getContentResolver().insert(SessionMetaData.CONTENT_URI, getContentValues(context));
    }

    @Override
    public void update(Context context) {
        // Deleting and then reinserting replaces the whole moderator set, so moderators dropped
        // from the new data do not remain.
        context.getContentResolver().delete(Moderator.ModeratorMetaData.CONTENT_URI, "sessionUuid=?", new String[]{String.valueOf(uuid)});
        Iterator<Moderator> iter = moderators.iterator();
        while (iter.hasNext()){
            Moderator m = iter.next();
            m.insert(context);
        }
        
        ContentValues cv = getContentValues(context);
        // Keeps the my_plan value already stored in the table; without this removal the parsed
        // value would overwrite it.
        cv.remove("my_plan");
        // Touches only an existing row with this uuid and creates none if it is missing.
        context.getContentResolver().update(SessionMetaData.CONTENT_URI, cv,"uuid=?", new String[]{String.valueOf(uuid)});
    }

    public static Cursor getSessionsRunningInLocationUuid(Context context, String locationUuid){
        // Matches the stored location string exactly and sorts by the preference-driven order from
        // getOrderBy. The caller receives the cursor and is left to close it.
        return context.getContentResolver().query(SessionMetaData.CONTENT_URI,null,"location=?", new String[]{String.valueOf(locationUuid)}, getOrderBy(context));
    }
	
}
