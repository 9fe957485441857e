/*
 * Stores and reads event rows in the tb_event table through Room. The constructor builds one
 * insertion adapter and two shared statements on the same RoomDatabase. insert, deleteAllData and
 * updateDataFavorite each run their single write inside a transaction, and a shared statement is
 * acquired before that transaction and released after it. getAllData returns LiveData whose
 * Callable queries tb_event and maps each cursor row into an EventEntity. Room's invalidation
 * tracker re-runs that Callable whenever tb_event changes, so writes made here reach observers
 * without extra calls.
 */
package com.lorratia.lunpia.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorratia.lunpia.db.entity.EventEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDao_Impl implements EventDao {
  // Database handle used by every statement below; transactions, queries and invalidation all go
  // through it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EventEntity> __insertionAdapterOfEventEntity;

  // Compiled once and reused: acquire lends the statement out and release hands it back, so each
  // use must pair the two.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllData;

  // Takes its two arguments in SQL order, save first and id second, which is the reverse of
  // updateDataFavorite's parameter order.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDataFavorite;

  public EventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventEntity = new EntityInsertionAdapter<EventEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row whose primary key already exists is replaced.
        return "INSERT OR REPLACE INTO `tb_event` (`id`,`img`,`title`,`countdown`,`location`,`timeopen`,`timeclose`,`datestart`,`dateend`,`save`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventEntity value) {
        // Each nullable getter is bound as SQL NULL when absent, so placeholders 1 to 10 stay
        // aligned with the column list even for a partly filled entity.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getImg() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImg());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getCountdown() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCountdown());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocation());
        }
        if (value.getTimeopen() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTimeopen());
        }
        if (value.getTimeclose() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimeclose());
        }
        if (value.getDatestart() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDatestart());
        }
        if (value.getDateend() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDateend());
        }
        if (value.getSave() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getSave());
        }
      }
    };
    this.__preparedStmtOfDeleteAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_event";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDataFavorite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE tb_event SET save = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final EventEntity event) {
    // Checked before beginTransaction, so a call made inside a suspending transaction fails
    // without leaving a transaction open here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventEntity.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      // If setTransactionSuccessful was not reached, endTransaction rolls back, so an exception
      // from the insert leaves the table unchanged.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally after the transaction ends, so the shared statement is returned even
      // when the delete throws.
      __preparedStmtOfDeleteAllData.release(_stmt);
    }
  }

  @Override
  public void updateDataFavorite(final Integer id, final Integer isFavorite) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDataFavorite.acquire();
    // Indexes follow the placeholders in the SQL, not the parameter order: updateDataFavorite(5,
    // 1) binds 1 to save and 5 to id, giving UPDATE tb_event SET save = 1 WHERE id = 5.
    int _argIndex = 1;
    if (isFavorite == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, isFavorite);
    }
    _argIndex = 2;
    // A null id binds NULL, and id = NULL is never true in SQL, so the update then changes no
    // rows; a null isFavorite instead sets save to NULL.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDataFavorite.release(_stmt);
    }
  }

  @Override
  public LiveData<List<EventEntity>> getAllData() {
    // countdown is read as text but ordered after a numeric cast, so "9" sorts before "10"; SQLite
    // casts text with no leading number to 0, so such rows sort as 0.
    final String _sql = "SELECT `tb_event`.`id` AS `id`, `tb_event`.`img` AS `img`, `tb_event`.`title` AS `title`, `tb_event`.`countdown` AS `countdown`, `tb_event`.`location` AS `location`, `tb_event`.`timeopen` AS `timeopen`, `tb_event`.`timeclose` AS `timeclose`, `tb_event`.`datestart` AS `datestart`, `tb_event`.`dateend` AS `dateend`, `tb_event`.`save` AS `save` FROM tb_event ORDER BY CAST(countdown AS INT) ASC";
    // No bind arguments; the pooled query object is kept for the LiveData's lifetime and only
    // handed back in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // With inTransaction false the Callable reads outside a transaction, and it re-runs each time
    // tb_event is invalidated while the LiveData is observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_event"}, false, new Callable<List<EventEntity>>() {
      @Override
      public List<EventEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes 0 to 9 are fixed by the SELECT list order, so adding or moving a column
          // means renumbering every read below.
          final List<EventEntity> _result = new ArrayList<EventEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventEntity _item;
            final Integer _tmpId;
            if (_cursor.isNull(0)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(0);
            }
            final String _tmpImg;
            if (_cursor.isNull(1)) {
              _tmpImg = null;
            } else {
              _tmpImg = _cursor.getString(1);
            }
            final String _tmpTitle;
            if (_cursor.isNull(2)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(2);
            }
            final String _tmpCountdown;
            if (_cursor.isNull(3)) {
              _tmpCountdown = null;
            } else {
              _tmpCountdown = _cursor.getString(3);
            }
            final String _tmpLocation;
            if (_cursor.isNull(4)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(4);
            }
            final String _tmpTimeopen;
            if (_cursor.isNull(5)) {
              _tmpTimeopen = null;
            } else {
              _tmpTimeopen = _cursor.getString(5);
            }
            final String _tmpTimeclose;
            if (_cursor.isNull(6)) {
              _tmpTimeclose = null;
            } else {
              _tmpTimeclose = _cursor.getString(6);
            }
            final String _tmpDatestart;
            if (_cursor.isNull(7)) {
              _tmpDatestart = null;
            } else {
              _tmpDatestart = _cursor.getString(7);
            }
            final String _tmpDateend;
            if (_cursor.isNull(8)) {
              _tmpDateend = null;
            } else {
              _tmpDateend = _cursor.getString(8);
            }
            // Like id, save is read as a number and kept nullable, so a NULL stays null rather
            // than becoming 0.
            final Integer _tmpSave;
            if (_cursor.isNull(9)) {
              _tmpSave = null;
            } else {
              _tmpSave = _cursor.getInt(9);
            }
            _item = new EventEntity(_tmpId,_tmpImg,_tmpTitle,_tmpCountdown,_tmpLocation,_tmpTimeopen,_tmpTimeclose,_tmpDatestart,_tmpDateend,_tmpSave);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so an exception while mapping a row doesn't leak the cursor.
          _cursor.close();
        }
      }

      // Runs when the Callable is garbage collected, the point after which the pooled query can no
      // longer be re-run, and returns it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Empty because every column maps straight to a String or Integer without a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
