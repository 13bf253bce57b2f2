/*
 * Room maps each field to a column of the history table through its getters and setters. When pk
 * is left at 0, Room generates it on insert. The other fields are text: the session's time,
 * connection, server and full log. Its getters supply the history list and the exported file name.
 */
package api.app.pingtoolkit;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

// A saved ping session, the Room entity of table 'history'
@Entity(tableName = "history")
public class HistoryItem {

    @PrimaryKey(autoGenerate = true)
    private int pk;
    private String time;
    private String connection;
    private String server;
    private String sessionLog;

    public int getPk() {
        return pk;
    }
    public void setPk(int pk) {
        this.pk = pk;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public String getConnection() {
        return connection;
    }
    public void setConnection(String connection) {
        this.connection = connection;
    }
    public String getServer() {
        return server;
    }
    public void setServer(String server) {
        this.server = server;
    }
    public String getSessionLog() {
        return sessionLog;
    }
    public void setSessionLog(String sessionLog) {
        this.sessionLog = sessionLog;
    }

}
