/*
 * Declares the Room operations on the history table: insert-or-replace, delete by entity, and read
 * every row.
 */
package api.app.pingtoolkit;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface myDao {

    /**
     * A record whose primary key already exists overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)  // Replace entry if conflict exists
    public void addRecord(HistoryItem record);

    @Delete
    public void deleteRecord(HistoryItem record);

    @Query("select * from history")
    public List<HistoryItem> getHistory();


}
