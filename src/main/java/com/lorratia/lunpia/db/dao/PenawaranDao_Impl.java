/*
 * Keeps the offer rows of tb_penawaran in a Room database: inserting or replacing one entity,
 * clearing the table, setting the save column of one row by id, and observing all rows. The
 * constructor builds an insert adapter and two reusable statements, one DELETE and one UPDATE,
 * each tied to the given database. Every write acquires its statement, binds its arguments, runs
 * in its own transaction and releases the statement in a finally block. getAllData returns
 * LiveData that reads the whole table and reloads whenever the invalidation tracker reports a
 * change to tb_penawaran, including changes made by the writes here.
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

import com.lorratia.lunpia.db.entity.PenawaranEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PenawaranDao_Impl implements PenawaranDao {
  // Source of every compiled statement and of the transactions around each write, and the owner of
  // the invalidation tracker that drives getAllData.
  private final RoomDatabase __db;

  // Binds one PenawaranEntity into the eleven-placeholder INSERT; insert() calls it once per
  // entity inside a transaction.
  private final EntityInsertionAdapter<PenawaranEntity> __insertionAdapterOfPenawaranEntity;

  // Reusable compiled statement; acquire() must always be paired with release() in a finally block
  // so later calls get it back.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllData;

  // Second reusable statement, used only by updateDataFavorite, with the same acquire/release
  // contract.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDataFavorite;

  public PenawaranDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPenawaranEntity = new EntityInsertionAdapter<PenawaranEntity>(__db) {
      @Override
      public String createQuery() {
        // The eleven placeholders follow this column order, and bind() fills them by the same
        // index. OR REPLACE replaces a row with the same key.
        return "INSERT OR REPLACE INTO `tb_penawaran` (`id`,`idwisata`,`img`,`title`,`save`,`place`,`time`,`starrate`,`startotal`,`price`,`tourguide`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PenawaranEntity value) {
        // A null getter binds SQL NULL instead of unboxing, so a partly filled entity inserts
        // without throwing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // idwisata, save and tourguide are Integer fields and go through bindLong, while the rest
        // use bindString; getAllData reads those three back with getInt, so changing a field's
        // type means changing both sides.
        if (value.getIdwisata() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getIdwisata());
        }
        if (value.getImg() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImg());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getSave() == null) {
          stmt.bindNull(5);
        } else {
          // The Integer save value widens to long, so a save of 1 is stored as the integer 1.
          stmt.bindLong(5, value.getSave());
        }
        if (value.getPlace() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPlace());
        }
        if (value.getTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTime());
        }
        if (value.getStarrate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStarrate());
        }
        if (value.getStartotal() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStartotal());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPrice());
        }
        if (value.getTourguide() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getTourguide());
        }
      }
    };
    this.__preparedStmtOfDeleteAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_penawaran";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDataFavorite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new save value and placeholder 2 is the id, the reverse of the
        // order of the method's parameters.
        final String _query = "UPDATE tb_penawaran SET save = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PenawaranEntity data) {
    // Fails fast if called from inside a suspending transaction, where this blocking transaction
    // pattern is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPenawaranEntity.insert(data);
      // Skipped if the insert throws, so endTransaction then rolls the row back instead of
      // committing it.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllData.acquire();
    __db.beginTransaction();
    try {
      // No filter, so every offer row is removed; an already empty table is left unchanged and the
      // transaction still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllData.release(_stmt);
    }
  }

  @Override
  public void updateDataFavorite(final Integer id, final Integer save) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDataFavorite.acquire();
    // save binds first because it fills the SET placeholder; a null save writes NULL into the
    // column.
    if (save == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, save);
    }
    // A null id binds NULL, and since id = NULL is never true, the update then changes no row.
    if (id == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindLong(2, id);
    }
    __db.beginTransaction();
    try {
      // Updates only rows whose id equals the argument; with no such row it affects zero rows and
      // still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the shared statement is not rebound by another caller
      // while still executing.
      __preparedStmtOfUpdateDataFavorite.release(_stmt);
    }
  }

  @Override
  public LiveData<List<PenawaranEntity>> getAllData() {
    // No ORDER BY, so rows arrive in whatever order SQLite returns them; callers must not rely on
    // a sequence.
    final String _sql = "SELECT `tb_penawaran`.`id` AS `id`, `tb_penawaran`.`idwisata` AS `idwisata`, `tb_penawaran`.`img` AS `img`, `tb_penawaran`.`title` AS `title`, `tb_penawaran`.`save` AS `save`, `tb_penawaran`.`place` AS `place`, `tb_penawaran`.`time` AS `time`, `tb_penawaran`.`starrate` AS `starrate`, `tb_penawaran`.`startotal` AS `startotal`, `tb_penawaran`.`price` AS `price`, `tb_penawaran`.`tourguide` AS `tourguide` FROM tb_penawaran";
    // Zero arguments because the SELECT has no placeholders; the pooled query stays held until the
    // Callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes only tb_penawaran; call() runs outside a transaction and re-runs on Room's query
    // executor each time that table changes while the LiveData is active.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_penawaran"}, false, new Callable<List<PenawaranEntity>>() {
      @Override
      public List<PenawaranEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Capacity comes from the row count; an empty table produces an empty list rather than
          // null.
          final List<PenawaranEntity> _result = new ArrayList<PenawaranEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PenawaranEntity _item;
            final Integer _tmpId;
            // Columns are fetched by position 0 to 10, matching the order of the SELECT aliases;
            // editing the SELECT without these indexes would put values into the wrong fields.
            if (_cursor.isNull(0)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(0);
            }
            final Integer _tmpIdwisata;
            if (_cursor.isNull(1)) {
              _tmpIdwisata = null;
            } else {
              _tmpIdwisata = _cursor.getInt(1);
            }
            final String _tmpImg;
            if (_cursor.isNull(2)) {
              _tmpImg = null;
            } else {
              _tmpImg = _cursor.getString(2);
            }
            final String _tmpTitle;
            if (_cursor.isNull(3)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(3);
            }
            // Reads save back as null or an int, so a row written by updateDataFavorite with a
            // null save yields a null field here.
            final Integer _tmpSave;
            if (_cursor.isNull(4)) {
              _tmpSave = null;
            } else {
              _tmpSave = _cursor.getInt(4);
            }
            final String _tmpPlace;
            if (_cursor.isNull(5)) {
              _tmpPlace = null;
            } else {
              _tmpPlace = _cursor.getString(5);
            }
            final String _tmpTime;
            if (_cursor.isNull(6)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getString(6);
            }
            final String _tmpStarrate;
            if (_cursor.isNull(7)) {
              _tmpStarrate = null;
            } else {
              _tmpStarrate = _cursor.getString(7);
            }
            final String _tmpStartotal;
            if (_cursor.isNull(8)) {
              _tmpStartotal = null;
            } else {
              _tmpStartotal = _cursor.getString(8);
            }
            final String _tmpPrice;
            if (_cursor.isNull(9)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(9);
            }
            final Integer _tmpTourguide;
            if (_cursor.isNull(10)) {
              _tmpTourguide = null;
            } else {
              _tmpTourguide = _cursor.getInt(10);
            }
            // Argument order must follow the PenawaranEntity constructor, which takes the eleven
            // columns in SELECT order.
            _item = new PenawaranEntity(_tmpId,_tmpIdwisata,_tmpImg,_tmpTitle,_tmpSave,_tmpPlace,_tmpTime,_tmpStarrate,_tmpStartotal,_tmpPrice,_tmpTourguide);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even when building an entity throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the pooled query back only once the Callable is collected, since the LiveData can
        // re-run it until then.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because every column maps straight to Integer or String and needs no converter.
    return Collections.emptyList();
  }
}
