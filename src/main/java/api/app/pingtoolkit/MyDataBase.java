/*
 * Room database holding HistoryItem rows, created on the first call to get and then shared for the
 * rest of the process.
 */
package api.app.pingtoolkit;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {HistoryItem.class}, version = 5, exportSchema = false)

public abstract class MyDataBase extends RoomDatabase {

    public abstract myDao daoAccess();

    private static MyDataBase db;

    public static MyDataBase get(Context context) {

        if (db == null) {


            // A version bump with no migration drops and recreates the tables, losing saved
            // history; queries may also run on the main thread.
            db = Room.databaseBuilder(context, MyDataBase.class, "pingHistoryDB").fallbackToDestructiveMigration().allowMainThreadQueries().build();
        }
        return db;
    }


}
