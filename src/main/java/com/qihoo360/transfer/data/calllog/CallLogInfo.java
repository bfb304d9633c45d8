/*
 * Holds one call-log row copied from a cursor over the CallLog.Calls columns. It renders the row
 * three ways: a debug string, a CRLF-delimited BEGIN:CALLLOG/END:CALLLOG text block, and JSON
 * built with json-smart. Both JSON forms turn null strings into "", while the text block prints
 * them as "null". The SelectableItem methods return fixed values: size 0, never selected and no
 * path.
 */
package com.qihoo360.transfer.data.calllog;

import android.database.Cursor;
import android.provider.CallLog;

import com.qihoo360.transfer.data.ResponseItemInfo;
import com.qihoo360.transfer.data.SelectableItem;

import net.minidev.json.JSONObject;

public class CallLogInfo extends ResponseItemInfo implements SelectableItem{

	public int id;
	public int numbertype; 
	public int isNew;
	public long duration;
	/**
	 * Copied from CallLog.Calls.DATE, which the provider stores as milliseconds since the epoch.
	 */
	public long date;
	public String numberlabel;
	public String name;
	public String number; 
	public int type;//INCOMING_TYPE OUTGOING_TYPE MISSED_TYPE
	public CallLogInfo(){
		
	}

	
	/**
	 * The cursor must already sit on a row; it is neither moved nor closed here. getColumnIndex
	 * returns -1 for a column missing from the projection, so that field keeps its default. With
	 * only NUMBER and DATE projected, id stays 0 and name stays null.
	 */
	public static CallLogInfo fromCursor(Cursor cursor){
		CallLogInfo calllog = new CallLogInfo();
		
        int index11 = cursor.getColumnIndex(CallLog.Calls._ID);
        if(index11 >=0){
        	calllog.id = cursor.getInt(index11);
        }
        index11 = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
        if(index11 >=0){
        	calllog.numbertype = cursor.getInt(index11);
        }
        index11 = cursor.getColumnIndex(CallLog.Calls.NEW);
        if(index11 >=0){
        	calllog.isNew = cursor.getInt(index11);
        }
        index11 = cursor.getColumnIndex(CallLog.Calls.DURATION);
        if(index11 >=0){
        	calllog.duration = cursor.getLong(index11);
        }
        index11 = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
        if(index11 >=0){
        	calllog.numberlabel = cursor.getString(index11);
        }
        index11 = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
        if(index11 >=0){
        	calllog.name = cursor.getString(index11);
        }
        index11 = cursor.getColumnIndex(CallLog.Calls.NUMBER);
        if(index11 >=0){
        	calllog.number = cursor.getString(index11);
        }
        index11 = cursor.getColumnIndex(CallLog.Calls.TYPE);
        if(index11 >=0){
        	calllog.type = cursor.getInt(index11);
        }
        index11 = cursor.getColumnIndex(CallLog.Calls.DATE);
        if(index11 >=0){
        	calllog.date = cursor.getLong(index11);
        }

		return calllog;
		
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("CallLog");
		sb.append(" [_id=");
		sb.append(id);
		sb.append(",numbertype=");
		sb.append(numbertype);
		sb.append(",new=");
		sb.append(isNew);
		sb.append(",duration=");
		sb.append(duration);
		sb.append(",numberlabel=");
		sb.append(numberlabel);
		sb.append(",name=");
		sb.append(name);
		sb.append(",number=");
		sb.append(number);
		sb.append(",type=");
		sb.append(type);
		sb.append(",date=");
		sb.append(date);
		
        sb.append("]");
        return sb.toString();
		
	}
	
    /**
     * Writes one "KEY:value\r\n" line per field, so id 5 gives "ID:5\r\n". String concatenation
     * prints a null name as "CACHED_NAME:null".
     */
    public String toResponseString() {
    	StringBuilder sb = new StringBuilder();
        sb.append("BEGIN:CALLLOG\r\n");

        sb.append("ID:" + id+ "\r\n");
        sb.append("CACHED_NUMBER_TYPE:" + numbertype + "\r\n");
        sb.append("NEW:" + isNew + "\r\n");
        sb.append("DURATION:" + duration + "\r\n");
        sb.append("CACHED_NUMBER_LABEL:" + numberlabel + "\r\n");
        sb.append("CACHED_NAME:" + name + "\r\n");
        sb.append("NUMBER:" + number + "\r\n");
        sb.append("TYPE:" + type + "\r\n");
        sb.append("DATE:" + date + "\r\n");
    	
        sb.append("END:CALLLOG\r\n");
        return sb.toString();
    }
    /**
     * Numbers stay numeric in the JSON, and a null label, name or number becomes "" so the keys
     * are always present.
     */
    public String toJSONString(){
        JSONObject jsonObj = new JSONObject();
        
        jsonObj.put("id", id);
        jsonObj.put("numbertype", numbertype);
        jsonObj.put("isNew", isNew);
        jsonObj.put("duration", duration);
        jsonObj.put("numberlabel", (numberlabel != null)?numberlabel:"");
        jsonObj.put("name", (name != null)?name:"");
        jsonObj.put("number", (number != null)?number:"");
        jsonObj.put("type", type);
        jsonObj.put("date", date);
        return jsonObj.toJSONString();
        
    }
    
    /**
     * Builds the same keys as toJSONString but returns the object unserialized, so callers can
     * nest it in a larger JSON structure.
     */
    public JSONObject toJSONObject(){
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("id", id);
        jsonObj.put("numbertype", numbertype);
        jsonObj.put("isNew", isNew);
        jsonObj.put("duration", duration);
        jsonObj.put("numberlabel", (numberlabel != null)?numberlabel:"");
        jsonObj.put("name", (name != null)?name:"");
        jsonObj.put("number", (number != null)?number:"");
        jsonObj.put("type", type);
        jsonObj.put("date", date);
        return jsonObj;
    }


	/**
	 * Always reports 0 bytes, whatever the row holds.
	 */
	@Override
	public long getSize() {
		return 0;
	}

	/**
	 * The flag is not stored, so isSelected keeps returning false after any call.
	 */
	@Override
	public void setSelected(boolean selected) {
	}

	@Override
	public boolean isSelected() {
		return false;
	}

	@Override
	public String getPath() {
		return null;
	}

    
}
